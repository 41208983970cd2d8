// Stand-in for the smiley rating library's com.hsalf.smilerating.SmileRating: five faces from frowning (0) to
// smiling (4) in a row; tapping one selects it and tells the listener which, and whether it was already selected.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SmileRating extends View {

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    private static final int FACES = 5;

    private OnSmileySelectionListener mListener;
    private int mSelected = -1;
    private final Paint mFacePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFeaturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMouth = new Path();

    public SmileRating(Context context) {
        this(context, null);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFeaturePaint.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(width / FACES, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) FACES;
        float radius = Math.min(cell, getHeight()) * 0.4f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < FACES; i++) {
            float cx = cell * i + cell / 2f;
            boolean selected = i == mSelected;
            mFacePaint.setColor(selected ? Color.rgb(255, 193, 7) : Color.rgb(224, 224, 224));
            canvas.drawCircle(cx, cy, radius, mFacePaint);

            mFeaturePaint.setColor(selected ? Color.rgb(93, 64, 55) : Color.rgb(117, 117, 117));
            mFeaturePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx - radius * 0.35f, cy - radius * 0.25f, radius * 0.1f, mFeaturePaint);
            canvas.drawCircle(cx + radius * 0.35f, cy - radius * 0.25f, radius * 0.1f, mFeaturePaint);

            // The mouth bends from a frown at 0 through a straight line at 2 to a smile at 4.
            float bend = (i - 2) / 2f;
            float mouthY = cy + radius * 0.35f - bend * radius * 0.15f;
            mMouth.reset();
            mMouth.moveTo(cx - radius * 0.45f, mouthY);
            mMouth.quadTo(cx, mouthY + bend * radius * 0.5f, cx + radius * 0.45f, mouthY);
            mFeaturePaint.setStyle(Paint.Style.STROKE);
            mFeaturePaint.setStrokeWidth(radius * 0.1f);
            canvas.drawPath(mMouth, mFeaturePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int smiley = Math.max(0, Math.min(FACES - 1, (int) (event.getX() / (getWidth() / (float) FACES))));
            boolean reselected = smiley == mSelected;
            mSelected = smiley;
            invalidate();
            if (mListener != null) mListener.onSmileySelected(smiley, reselected);
        }
        return super.onTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
