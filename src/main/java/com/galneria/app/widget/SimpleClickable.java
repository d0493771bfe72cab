package com.galneria.app.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galneria.app.R;

/**
 * A clickable span without underline, in the link colour (blue unless given). On click the tag is
 * put on the clicked view, so one listener can serve many spans and read which was tapped from
 * v.getTag().
 */
public class SimpleClickable extends ClickableSpan {

    private final Object mTag;
    private final View.OnClickListener mListener;
    private final int mColor;

    public SimpleClickable(Context context, Object tag, View.OnClickListener listener) {
        this(context, tag, listener, ContextCompat.getColor(context, R.color.m_blue));
    }

    public SimpleClickable(Context context, Object tag, View.OnClickListener listener, @ColorInt int color) {
        mTag = tag;
        mListener = listener;
        mColor = color;
    }

    @Override
    public void onClick(View widget) {
        widget.setTag(mTag);
        if (mListener != null) {
            mListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(false);
    }
}
