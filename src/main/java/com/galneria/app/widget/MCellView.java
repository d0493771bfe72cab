package com.galneria.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A cell of the Mine tab's menu: the same row as DisclosureBar (icon, title, arrow), with its
 * attributes.
 */
public class MCellView extends DisclosureBar {

    public MCellView(Context context) {
        super(context);
    }

    public MCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
