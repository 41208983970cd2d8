// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarChart: a view that keeps its BarData and draws
// it (bars through its renderer, axes with labels and grid lines, legend), animates the bars' rise and can be
// dragged sideways when the data is wider than the visible x range.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends View implements BarDataProvider {

    private BarData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    /**
     * The description is kept here but never drawn by onDraw, unlike MPAndroidChart, which draws
     * an enabled description's text in the chart's lower right corner.
     */
    private final Description mDescription = new Description();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Transformer mTransformer = new Transformer(mViewPortHandler);
    private final ChartAnimator mAnimator;
    private DataRenderer mRenderer;

    private boolean mDragEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mDrawBorders = false;
    private boolean mDrawGridBackground = false;
    private boolean mDrawValueAboveBar = true;
    private float mVisibleXRangeMinimum = 0f;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private int mBorderColor = Color.BLACK;

    /** How far the visible x window is dragged from the start, in x units. */
    private float mXOffset = 0f;
    private float mMaxXOffset = 0f;
    private float mVisibleXRange = 1f;
    private float mLastTouchX;

    private final float mDensity;
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridBackgroundPaint = new Paint();
    private final Paint mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStrokeWidth(mDensity);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStrokeWidth(mDensity);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mDensity);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(12f * mDensity);
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public DataRenderer getRenderer() {
        return mRenderer;
    }

    public void setRenderer(DataRenderer renderer) {
        mRenderer = renderer;
    }

    /** Lets the bars rise from zero to their heights over durationMillis. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        mAnimator.animateY(durationMillis, easing);
    }

    public BarData getData() {
        return mData;
    }

    public void setData(BarData data) {
        mData = data;
        mXOffset = 0f;
        invalidate();
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    @Override
    public Transformer getTransformer() {
        return mTransformer;
    }

    @Override
    public boolean isDrawValueAboveBarEnabled() {
        return mDrawValueAboveBar;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * The flag is stored but never read in this stub, which has no pinch or double-tap zoom at
     * all, unlike MPAndroidChart, where turning pinch zoom on makes a pinch scale both axes
     * together.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** The width of the visible x window, in x units, is kept between minXRange and maxXRange. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        mVisibleXRangeMinimum = minXRange;
        mVisibleXRangeMaximum = maxXRange;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        float pad = 5f * mDensity;

        // The x window: from the axis minimum (or the first bar's edge) over the visible range.
        float halfBar = mData.getBarWidth() / 2f;
        float xMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : mData.getXMin() - halfBar;
        float xMax = mData.getXMax() + halfBar;
        float dataXRange = Math.max(xMax - xMin, 0f);
        float xRange = Math.min(Math.max(dataXRange, mVisibleXRangeMinimum), mVisibleXRangeMaximum);
        if (xRange <= 0f) xRange = 1f;
        mVisibleXRange = xRange;
        mMaxXOffset = Math.max(0f, dataXRange - xRange);
        mXOffset = Math.max(0f, Math.min(mXOffset, mMaxXOffset));
        float visibleXMin = xMin + mXOffset;

        // The y range: from zero (or below the lowest negative bar) to a little above the highest bar.
        float yDataMin = Math.min(0f, mData.getYMin());
        float yDataMax = Math.max(0f, mData.getYMax());
        float yDataRange = yDataMax - yDataMin;
        if (yDataRange == 0f) yDataRange = 1f;
        float yMin = yDataMin < 0f ? yDataMin - yDataRange * mAxisLeft.getSpaceBottom() / 100f : 0f;
        float yMax = yDataMax + yDataRange * mAxisLeft.getSpaceTop() / 100f;

        // Both y axes label the same values from this one range, unlike MPAndroidChart, where the
        // right axis works out its own range from the data sets that depend on it.
        List<Float> yValues = axisValues(mAxisLeft, yMin, yMax);
        List<Float> xValues = axisValues(mXAxis, visibleXMin, visibleXMin + xRange);

        // Room for the labels around the data area.
        float leftOffset = pad + labelWidth(mAxisLeft, yValues);
        float rightOffset = pad + labelWidth(mAxisRight, yValues);
        mLabelPaint.setTextSize(mXAxis.getTextSize() * mDensity);
        float xLabelHeight = mLabelPaint.getFontSpacing();
        // The x labels always take room below the data area here, while MPAndroidChart places them
        // by the X axis's position, which is the top unless it is set otherwise.
        float bottomOffset = pad + (mXAxis.isEnabled() ? xLabelHeight + pad : 0f);
        List<IBarDataSet> legendSets = legendDataSets();
        mLabelPaint.setTextSize(mLegend.getTextSize() * mDensity);
        float legendHeight = mLabelPaint.getFontSpacing();
        if (!legendSets.isEmpty()) bottomOffset += legendHeight + pad;
        mLabelPaint.setTextSize(mAxisLeft.getTextSize() * mDensity);
        float topOffset = pad + mLabelPaint.getFontSpacing() / 2f;
        mViewPortHandler.setChartDimens(getWidth(), getHeight(), leftOffset, topOffset, rightOffset, bottomOffset);
        mTransformer.prepareMatrix(visibleXMin, xRange, yMin, yMax - yMin);
        RectF content = mViewPortHandler.getContentRect();

        if (mDrawGridBackground) canvas.drawRect(content, mGridBackgroundPaint);
        drawGrid(canvas, true, xValues, yValues);

        canvas.save();
        canvas.clipRect(content);
        mRenderer.drawData(canvas);
        canvas.restore();
        mRenderer.drawValues(canvas);

        drawGrid(canvas, false, xValues, yValues);
        drawAxisLines(canvas, content);
        drawLabels(canvas, content, xValues, yValues, visibleXMin, xRange, pad);
        if (mDrawBorders) {
            mBorderPaint.setColor(mBorderColor);
            canvas.drawRect(content, mBorderPaint);
        }
        drawLegend(canvas, legendSets, legendHeight, pad);
    }

    /** The values an axis puts its labels and grid lines at: a round step that gives about labelCount labels. */
    private List<Float> axisValues(AxisBase axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        float range = max - min;
        if (axis.getLabelCount() < 1 || range <= 0f) return values;
        double interval = niceStep(range / axis.getLabelCount());
        if (axis.isGranularityEnabled() && interval < axis.getGranularity()) interval = axis.getGranularity();
        double first = Math.ceil(min / interval) * interval;
        for (double v = first; v <= max + interval * 1e-6; v += interval) values.add((float) v);
        return values;
    }

    private static double niceStep(double raw) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double[] steps = {1, 2, 2.5, 5, 10};
        for (double step : steps) {
            if (step * magnitude >= raw - magnitude * 1e-6) return step * magnitude;
        }
        return 10 * magnitude;
    }

    private float labelWidth(YAxis axis, List<Float> values) {
        if (!axis.isEnabled()) return 0f;
        mLabelPaint.setTextSize(axis.getTextSize() * mDensity);
        float width = 0f;
        for (float v : values) width = Math.max(width, mLabelPaint.measureText(axis.getValueFormatter().getFormattedValue(v)));
        return width + 5f * mDensity;
    }

    private List<IBarDataSet> legendDataSets() {
        List<IBarDataSet> sets = new ArrayList<>();
        if (!mLegend.isEnabled()) return sets;
        for (IBarDataSet set : mData.getDataSets()) {
            if (set.getLabel() != null && !set.getLabel().isEmpty()) sets.add(set);
        }
        return sets;
    }

    private void drawGrid(Canvas canvas, boolean behindData, List<Float> xValues, List<Float> yValues) {
        RectF content = mViewPortHandler.getContentRect();
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled() && mXAxis.isDrawGridLinesBehindDataEnabled() == behindData) {
            setUpGridPaint(mXAxis);
            for (float v : xValues) {
                float x = mTransformer.xValueToPixel(v);
                if (x >= content.left && x <= content.right) canvas.drawLine(x, content.top, x, content.bottom, mGridPaint);
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled() || axis.isDrawGridLinesBehindDataEnabled() != behindData) continue;
            setUpGridPaint(axis);
            for (float v : yValues) {
                float y = mTransformer.yValueToPixel(v);
                canvas.drawLine(content.left, y, content.right, y, mGridPaint);
            }
        }
    }

    private void setUpGridPaint(AxisBase axis) {
        mGridPaint.setColor(axis.getGridColor());
        mGridPaint.setPathEffect(axis.getGridDashPathEffect());
    }

    private void drawAxisLines(Canvas canvas, RectF content) {
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, mAxisLinePaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mAxisLinePaint.setColor(mAxisLeft.getAxisLineColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, mAxisLinePaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            mAxisLinePaint.setColor(mAxisRight.getAxisLineColor());
            canvas.drawLine(content.right, content.top, content.right, content.bottom, mAxisLinePaint);
        }
    }

    private void drawLabels(Canvas canvas, RectF content, List<Float> xValues, List<Float> yValues,
                            float visibleXMin, float xRange, float pad) {
        if (mXAxis.isEnabled()) {
            mLabelPaint.setTextSize(mXAxis.getTextSize() * mDensity);
            mLabelPaint.setColor(mXAxis.getTextColor());
            mLabelPaint.setTextAlign(Paint.Align.CENTER);
            float baseline = content.bottom + pad - mLabelPaint.ascent();
            for (int i = 0; i < xValues.size(); i++) {
                float v = xValues.get(i);
                float step = i + 1 < xValues.size() ? xValues.get(i + 1) - v : (i > 0 ? v - xValues.get(i - 1) : xRange);
                float position = mXAxis.isCenterAxisLabelsEnabled() ? v + step / 2f : v;
                if (position < visibleXMin || position > visibleXMin + xRange) continue;
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(v), mTransformer.xValueToPixel(position), baseline, mLabelPaint);
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) continue;
            boolean left = axis == mAxisLeft;
            mLabelPaint.setTextSize(axis.getTextSize() * mDensity);
            mLabelPaint.setColor(axis.getTextColor());
            mLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = left ? content.left - pad : content.right + pad;
            float centre = (mLabelPaint.ascent() + mLabelPaint.descent()) / 2f;
            for (float v : yValues) {
                canvas.drawText(axis.getValueFormatter().getFormattedValue(v), x, mTransformer.yValueToPixel(v) - centre, mLabelPaint);
            }
        }
    }

    private void drawLegend(Canvas canvas, List<IBarDataSet> sets, float lineHeight, float pad) {
        if (sets.isEmpty()) return;
        mLabelPaint.setTextSize(mLegend.getTextSize() * mDensity);
        mLabelPaint.setColor(mLegend.getTextColor());
        mLabelPaint.setTextAlign(Paint.Align.LEFT);
        float formSize = mLabelPaint.getTextSize();
        float x = pad;
        float bottom = getHeight() - pad;
        for (IBarDataSet set : sets) {
            mLegendFormPaint.setColor(set.getColor());
            canvas.drawRect(x, bottom - (lineHeight + formSize) / 2f, x + formSize, bottom - (lineHeight - formSize) / 2f, mLegendFormPaint);
            x += formSize + pad;
            canvas.drawText(set.getLabel(), x, bottom - mLabelPaint.descent(), mLabelPaint);
            x += mLabelPaint.measureText(set.getLabel()) + 2 * pad;
        }
    }

    /** Drags the visible x window sideways when there is more data than fits. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a sideways drag is handled, with no fling after release, no zoom and no
        // highlighting on tap, unlike MPAndroidChart's chart touch handling, which does all of
        // these by default.
        if (!mDragEnabled || mMaxXOffset <= 0f) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float width = mViewPortHandler.getContentRect().width();
                if (width > 0f) {
                    mXOffset -= (event.getX() - mLastTouchX) / width * mVisibleXRange;
                    mXOffset = Math.max(0f, Math.min(mXOffset, mMaxXOffset));
                    invalidate();
                }
                mLastTouchX = event.getX();
                return true;
            default:
                return true;
        }
    }
}
