// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.Transformer: data values to pixels.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {

    private final ViewPortHandler mViewPortHandler;
    private float mXMin, mXRange = 1f, mYMin, mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Sets the value ranges that fill the content rect. */
    public void prepareMatrix(float xMin, float xRange, float yMin, float yRange) {
        mXMin = xMin;
        mXRange = xRange;
        mYMin = yMin;
        mYRange = yRange;
    }

    public float xValueToPixel(float x) {
        RectF content = mViewPortHandler.getContentRect();
        return content.left + (x - mXMin) / mXRange * content.width();
    }

    public float yValueToPixel(float y) {
        RectF content = mViewPortHandler.getContentRect();
        return content.bottom - (y - mYMin) / mYRange * content.height();
    }

    /** Turns a rect given in values (left/right as x, top/bottom as y) into pixels. */
    public void rectValueToPixel(RectF r) {
        float left = xValueToPixel(r.left);
        float right = xValueToPixel(r.right);
        float top = yValueToPixel(Math.max(r.top, r.bottom));
        float bottom = yValueToPixel(Math.min(r.top, r.bottom));
        r.set(left, top, right, bottom);
    }
}
