package com.galneria.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneria.app.R;

/**
 * A settings row: an optional icon (db_icon), a title (db_title), a tip at the end (db_tip,
 * setBarTip) and a disclosure arrow (db_arrowVisible). Children given in the layout, such as a
 * switch, are laid over it.
 */
public class DisclosureBar extends RelativeLayout {

    private TextView mTvTip;

    public DisclosureBar(Context context) {
        this(context, null);
    }

    public DisclosureBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_disclosure_bar, this, true);
        ImageView ivIcon = findViewById(R.id.iv_bar_icon);
        TextView tvTitle = findViewById(R.id.tv_bar_title);
        mTvTip = findViewById(R.id.tv_bar_tip);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DisclosureBar);
        int icon = a.getResourceId(R.styleable.DisclosureBar_db_icon, 0);
        if (icon != 0) {
            ivIcon.setImageResource(icon);
            ivIcon.setVisibility(VISIBLE);
        }
        tvTitle.setText(a.getString(R.styleable.DisclosureBar_db_title));
        mTvTip.setText(a.getString(R.styleable.DisclosureBar_db_tip));
        findViewById(R.id.iv_bar_arrow).setVisibility(
                a.getBoolean(R.styleable.DisclosureBar_db_arrowVisible, true) ? VISIBLE : GONE);
        a.recycle();
    }

    public void setBarTip(CharSequence tip) {
        mTvTip.setText(tip);
    }
}
