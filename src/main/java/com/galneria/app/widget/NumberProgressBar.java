/*
 * Measures its height from the larger of the bar thickness and one text line. In onDraw it lays
 * out, from left to right, the reached bar, a gap, the percentage, a gap and the unreached bar.
 * Both bars share the width left after the text and its two gaps, so the text moves right as
 * progress rises and stops at the right edge once the fraction reaches 1.
 */
package com.galneria.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.galneria.app.R;

/**
 * A funding's progress: the reached part of the bar, the percentage, then the unreached part.
 * The progress is a fraction; past 1 the bar is full and the number shows the real percentage,
 * e.g. 1.5 shows "150%".
 */
public class NumberProgressBar extends View {

    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();
    private final float mBarHeight;
    private final float mTextOffset;
    private float mProgress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = ContextCompat.getColor(context, R.color.m_pink);
        mReachedPaint.setColor(color);
        mUnreachedPaint.setColor(ContextCompat.getColor(context, R.color.color_divider));
        mTextPaint.setColor(color);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        mBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mTextOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    public void setProgress(float progress) {
        // A target of 0 gives NaN; it counts as no progress.
        mProgress = progress >= 0 ? progress : 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text line is descent minus ascent; padding is added after truncating to whole
        // pixels.
        int height = (int) (Math.max(mBarHeight, mTextPaint.descent() - mTextPaint.ascent()))
                + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most height from the parent limit the measured height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rounded to a whole percent, so 0.456 shows "46%".
        String text = Math.round(mProgress * 100) + "%";
        mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // This is the room for both bars together. For example, width 300, no padding, text width
        // 30 and gap 3 leave 300 - 30 - 6 = 264.
        float barSpace = right - left - textWidth - mTextOffset * 2;
        float centerY = getHeight() / 2f;
        // Capped at 1, so a progress past 1 fills the whole bar space and no more.
        float reachedEnd = left + barSpace * Math.min(1f, mProgress);

        // At 0 the reached end equals left, and no zero-width bar is drawn.
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mReachedPaint);
        }
        float textStart = reachedEnd + mTextOffset;
        // Subtracting the centre of the glyph bounds from the view's centre line centres the
        // digits vertically on the bar.
        canvas.drawText(text, textStart, centerY - mTextBounds.exactCenterY(), mTextPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        // At full progress the unreached start lands at the right edge, so no unreached bar is
        // drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mUnreachedPaint);
        }
    }
}
