/*
 * Draws a track across the padded width, then a fill over it whose width is the track width times
 * the stored fraction. Each setProgress call clamps the value and asks for a redraw.
 */
package com.galneria.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.galneria.app.R;

/**
 * A thin horizontal bar filled to the progress, a fraction from 0 to 1.
 */
public class MProgressBar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 0, so the bar shows only the track until setProgress is called.
     */
    private float mProgress;

    public MProgressBar(Context context) {
        this(context, null);
    }

    public MProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(ContextCompat.getColor(context, R.color.color_divider));
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.m_yellow));
    }

    public void setProgress(float progress) {
        // Clamping keeps the fill inside the track: 1.4 becomes 1 and -0.2 becomes 0.
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, top, left + width, bottom, mTrackPaint);
        // The fill is drawn after the track so it lies on top. With a padded width of 200 and
        // progress 0.25 it covers 50 pixels from the left padding.
        canvas.drawRect(left, top, left + width * mProgress, bottom, mProgressPaint);
    }
}
