// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.AxisBase: labels, grid and line of an axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {

    private ValueFormatter mValueFormatter = new ValueFormatter() {
        private final DecimalFormat mFormat = new DecimalFormat("#,##0.##");

        @Override
        public String getFormattedValue(float value) {
            return mFormat.format(value);
        }
    };
    private float mGranularity = 1f;
    private boolean mGranularityEnabled = false;
    private int mLabelCount = 6;
    private float mAxisMinimum = 0f;
    private boolean mCustomAxisMin = false;
    private int mGridColor = Color.GRAY;
    private int mAxisLineColor = Color.GRAY;
    private boolean mDrawGridLines = true;
    private boolean mDrawGridLinesBehindData = true;
    private boolean mDrawAxisLine = true;
    private boolean mCenterAxisLabels = false;
    private DashPathEffect mGridDashPathEffect = null;

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /**
     * A null formatter is stored as is here, whereas the library falls back to its default axis
     * formatter.
     */
    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public float getGranularity() {
        return mGranularity;
    }

    /** The smallest step between two labels, used while granularity is enabled. */
    public void setGranularity(float granularity) {
        // This only stores the step. The library's setGranularity also turns granularity on, but
        // here isGranularityEnabled stays false until setGranularityEnabled(true).
        mGranularity = granularity;
    }

    public boolean isGranularityEnabled() {
        return mGranularityEnabled;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setLabelCount(int count) {
        // The count is stored unclamped here. The library keeps it between 2 and 25, so
        // setLabelCount(40) gives 25 there.
        mLabelCount = count;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    /** Fixes where the axis starts instead of taking it from the data. */
    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public boolean isAxisMinCustom() {
        return mCustomAxisMin;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLinesBehindData(boolean enabled) {
        mDrawGridLinesBehindData = enabled;
    }

    public boolean isDrawGridLinesBehindDataEnabled() {
        return mDrawGridLinesBehindData;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    /** Draws each label in the middle between its value and the next, instead of at its value. */
    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return mCenterAxisLabels;
    }

    /** Draws the grid lines dashed: lineLength on, spaceLength off, starting at phase (in pixels). */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getGridDashPathEffect() {
        return mGridDashPathEffect;
    }
}
