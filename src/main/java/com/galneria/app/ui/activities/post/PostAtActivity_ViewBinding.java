/*
 * Binds the title bar, user list and empty-list hint of a PostAtActivity to their views in its
 * layout and sets them back to null on unbind; unbinding twice throws IllegalStateException
 * because the target is dropped the first time.
 */
package com.galneria.app.ui.activities.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MTitleBar;

public class PostAtActivity_ViewBinding<T extends PostAtActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PostAtActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails straight away, naming the field, if the id is absent or the view has
    // another type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mRvUsers = Utils.findRequiredViewAsType(source, R.id.rv_users, "field 'mRvUsers'", RecyclerView.class);
    target.mTvNoUserHint = Utils.findRequiredViewAsType(source, R.id.tv_no_user_hint, "field 'mTvNoUserHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mRvUsers = null;
    target.mTvNoUserHint = null;

    this.target = null;
  }
}
