// Stand-in for plain-pie's az.plainpie.PieView: a ring that fills clockwise from the top to a percentage, with a
// text in its middle.
package az.plainpie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class PieView extends View {

    private final Paint mMainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPercentagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mPercentage = 0f;
    private float mInnerPadding;
    private String mInnerText = null;

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMainPaint.setColor(Color.LTGRAY);
        mPercentagePaint.setColor(Color.BLUE);
        mInnerPaint.setColor(Color.WHITE);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        mInnerPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setMainBackgroundColor(int color) {
        mMainPaint.setColor(color);
        invalidate();
    }

    public void setPercentageBackgroundColor(int color) {
        mPercentagePaint.setColor(color);
        invalidate();
    }

    public void setInnerBackgroundColor(int color) {
        mInnerPaint.setColor(color);
        invalidate();
    }

    /** Width of the ring, in dp. */
    public void setPieInnerPadding(int padding) {
        mInnerPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, getResources().getDisplayMetrics());
        invalidate();
    }

    /** Size of the middle text, in sp. */
    public void setPercentageTextSize(float size) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    /** The middle text; until one is set, the middle shows the percentage. */
    public void setInnerText(String text) {
        mInnerText = text;
        invalidate();
    }

    /** How much of the ring is filled, 0 to 100. */
    public void setPercentage(int percentage) {
        mPercentage = Math.max(0, Math.min(100, percentage));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2f;
        canvas.drawCircle(cx, cy, radius, mMainPaint);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mOval, -90f, mPercentage * 3.6f, true, mPercentagePaint);
        canvas.drawCircle(cx, cy, Math.max(0f, radius - mInnerPadding), mInnerPaint);
        String text = mInnerText != null ? mInnerText : Math.round(mPercentage) + "%";
        canvas.drawText(text, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
    }
}
