/*
 * Attaches the six views of a FundingAuthorFragment's layout to its fields by resource ID and
 * type, and releases them on unbind(). unbind() works only once: it clears the target reference at
 * the end, so a repeat call throws IllegalStateException.
 */
package com.galneria.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MAvatarView;

public class FundingAuthorFragment_ViewBinding<T extends FundingAuthorFragment> implements Unbinder {
    protected T target;

    @UiThread
    public FundingAuthorFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Every view here is required: a missing ID, or a view of another class, makes the lookup
        // throw with the quoted field name in the message.
        target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'mAvatarView'", MAvatarView.class);
        target.mTvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'mTvNick'", TextView.class);
        target.mTvHotFrom = Utils.findRequiredViewAsType(source, R.id.tv_hot_from, "field 'mTvHotFrom'", TextView.class);
        target.mTvLeftQuotes = Utils.findRequiredViewAsType(source, R.id.tv_left_quotes, "field 'mTvLeftQuotes'", TextView.class);
        target.mTvSayContent = Utils.findRequiredViewAsType(source, R.id.tv_say_content, "field 'mTvSayContent'", TextView.class);
        target.mTvRightQuotes = Utils.findRequiredViewAsType(source, R.id.tv_right_quotes, "field 'mTvRightQuotes'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling these fields lets the fragment outlive its view without holding onto it.
        target.mAvatarView = null;
        target.mTvNick = null;
        target.mTvHotFrom = null;
        target.mTvLeftQuotes = null;
        target.mTvSayContent = null;
        target.mTvRightQuotes = null;

        this.target = null;
    }
}
