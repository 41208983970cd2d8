// Stand-in for MPAndroidChart's com.github.mikephil.charting.renderer.BarChartRenderer: draws the bars of a BarChart.
// A subclass changes how one bar looks by overriding drawBar (e.g. Canvas.drawRoundRect for rounded bars).
package com.github.mikephil.charting.renderer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class BarChartRenderer extends DataRenderer {

    protected BarDataProvider mChart;
    /** The bar being drawn, in pixels. */
    protected RectF mBarRect = new RectF();
    private final DecimalFormat mValueFormat = new DecimalFormat("#,##0.##");

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        for (int i = 0; i < data.getDataSets().size(); i++) {
            drawDataSet(c, data.getDataSets().get(i), i);
        }
    }

    /** Draws every bar of one data set in the set's colour, risen by the animator's Y phase. */
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer();
        float halfWidth = mChart.getBarData().getBarWidth() / 2f;
        float phaseY = mAnimator.getPhaseY();
        mRenderPaint.setColor(dataSet.getColor());
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            BarEntry e = dataSet.getEntryForIndex(j);
            mBarRect.set(e.getX() - halfWidth, e.getY() * phaseY, e.getX() + halfWidth, 0f);
            trans.rectValueToPixel(mBarRect);
            drawBar(c, mBarRect, mRenderPaint);
        }
    }

    /** Draws one bar filling the given pixel rect. */
    protected void drawBar(Canvas c, RectF bar, Paint paint) {
        c.drawRect(bar, paint);
    }

    @Override
    public void drawValues(Canvas c) {
        BarData data = mChart.getBarData();
        Transformer trans = mChart.getTransformer();
        float density = Resources.getSystem().getDisplayMetrics().density;
        mValuePaint.setTextSize(data.getValueTextSize() * density);
        float gap = 4f * density;
        float phaseY = mAnimator.getPhaseY();
        for (IBarDataSet dataSet : data.getDataSets()) {
            if (!dataSet.isDrawValuesEnabled()) continue;
            // The colour here depends only on isDrawValueAboveBarEnabled: black above the bar,
            // white inside it. The library takes it from the data set's value text colour.
            mValuePaint.setColor(mChart.isDrawValueAboveBarEnabled() ? Color.BLACK : Color.WHITE);
            for (int j = 0; j < dataSet.getEntryCount(); j++) {
                BarEntry e = dataSet.getEntryForIndex(j);
                float x = trans.xValueToPixel(e.getX());
                float top = trans.yValueToPixel(e.getY() * phaseY);
                // Negative bars get no special case here, so an above-bar value lands inside a bar
                // that points down. The library swaps the offsets for negative values.
                float y = mChart.isDrawValueAboveBarEnabled()
                        ? top - gap
                        : top + gap + mValuePaint.getTextSize();
                c.drawText(mValueFormat.format(e.getY()), x, y, mValuePaint);
            }
        }
    }
}
