package com.galneria.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneria.app.R;

/**
 * Title bar: a back button at the start, the title in the middle and one action at the end. The
 * action is an icon (mtb_actionIcon, setActionIcon) or, without one, a text (mtb_actionText); it
 * is hidden when it has neither.
 */
public class MTitleBar extends RelativeLayout {

    private ImageView mIvNav;
    private TextView mTvTitle;
    private ImageView mIvAction;
    private TextView mTvAction;
    /** The action view in use: the icon once one is set, else the text. */
    private View mActionView;

    public MTitleBar(Context context) {
        this(context, null);
    }

    public MTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        mIvNav = findViewById(R.id.iv_title_nav);
        mTvTitle = findViewById(R.id.tv_title_text);
        mIvAction = findViewById(R.id.iv_title_action);
        mTvAction = findViewById(R.id.tv_title_action);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MTitleBar);
        mTvTitle.setText(a.getString(R.styleable.MTitleBar_mtb_title));
        if (a.hasValue(R.styleable.MTitleBar_mtb_titleColor)) {
            mTvTitle.setTextColor(a.getColor(R.styleable.MTitleBar_mtb_titleColor, 0));
        }
        mIvNav.setImageResource(a.getResourceId(R.styleable.MTitleBar_mtb_navIcon, R.drawable.ic_common_back));
        setNavVisible(a.getBoolean(R.styleable.MTitleBar_mtb_navVisible, true));

        int actionIcon = a.getResourceId(R.styleable.MTitleBar_mtb_actionIcon, 0);
        String actionText = a.getString(R.styleable.MTitleBar_mtb_actionText);
        if (actionIcon != 0) {
            setActionIcon(actionIcon);
        } else if (!TextUtils.isEmpty(actionText)) {
            mTvAction.setText(actionText);
            mActionView = mTvAction;
            mTvAction.setVisibility(VISIBLE);
        }
        if (mActionView != null) {
            setActionVisible(a.getBoolean(R.styleable.MTitleBar_mtb_actionVisible, true));
        }
        a.recycle();
    }

    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public void setNavIcon(@DrawableRes int resId) {
        mIvNav.setImageResource(resId);
    }

    public void setNavVisible(boolean visible) {
        mIvNav.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setNavOnClickListener(OnClickListener listener) {
        mIvNav.setOnClickListener(listener);
    }

    /**
     * Shows the icon as the action in place of any action text.
     */
    public void setActionIcon(@DrawableRes int resId) {
        mIvAction.setImageResource(resId);
        mTvAction.setVisibility(GONE);
        mActionView = mIvAction;
        mIvAction.setVisibility(VISIBLE);
    }

    /**
     * Shows or hides the action; without an icon or text there is nothing to show.
     */
    public void setActionVisible(boolean visible) {
        if (mActionView != null) {
            mActionView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setActionOnClickListener(OnClickListener listener) {
        mIvAction.setOnClickListener(listener);
        mTvAction.setOnClickListener(listener);
    }
}
