/*
 * A text view that sets the coin icon and its gap once, in the two-argument constructor that both
 * constructors reach, so views from layouts and from code look the same.
 */
package com.galneria.app.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.galneria.app.R;

/**
 * A text of coins (lollipops): the coin icon stands before the number.
 */
public class LollipopTextView extends AppCompatTextView {

    public LollipopTextView(Context context) {
        this(context, null);
    }

    public LollipopTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the start slot gets a drawable; a 0 in the other three slots leaves them empty, and
        // intrinsic bounds keep the icon at its own size.
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lollipop, 0, 0, 0);
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.lollipop_icon_padding));
    }
}
