// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private float mSpaceTop = 10f;
    private float mSpaceBottom = 10f;

    /** Room below the lowest negative value, in percent of the value range. */
    public float getSpaceBottom() {
        return mSpaceBottom;
    }

    public void setSpaceBottom(float percent) {
        mSpaceBottom = percent;
    }

    /** Room above the highest value, in percent of the value range. */
    public float getSpaceTop() {
        return mSpaceTop;
    }
}
