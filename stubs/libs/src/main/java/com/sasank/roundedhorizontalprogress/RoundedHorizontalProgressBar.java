// Stand-in for com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar: a horizontal progress bar drawn as a
// rounded track with a rounded fill.
package com.sasank.roundedhorizontalprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class RoundedHorizontalProgressBar extends ProgressBar {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public RoundedHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public RoundedHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        mBackgroundPaint.setColor(Color.rgb(224, 224, 224));
        mProgressPaint.setColor(Color.rgb(33, 150, 243));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float radius = (bottom - top) / 2f;
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mBackgroundPaint);
        int range = getMax() - getMin();
        if (range <= 0 || getProgress() <= getMin()) return;
        float fraction = Math.min(1f, (getProgress() - getMin()) / (float) range);
        // The fill is at least as wide as it is high, so that its ends stay round.
        mRect.right = left + Math.max(2 * radius, (right - left) * fraction);
        canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
    }
}
