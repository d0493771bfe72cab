/*
 * Fills a FollowsFansActivity's title bar, loading layout, user list and swipe-refresh fields from
 * the source view by id. unbind releases all four fields and then the target. Each lookup needs
 * the id to exist with a matching type, and unbind may run only once.
 */
package com.galneria.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.LoadingLayout;
import com.galneria.app.widget.MTitleBar;

public class FollowsFansActivity_ViewBinding<T extends FollowsFansActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FollowsFansActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
    // The field is named mRecyclerView but is looked up by rv_users, so changing that layout id
    // means changing this line.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_users, "field 'mRecyclerView'", RecyclerView.class);
    target.mSrLayout = Utils.findRequiredViewAsType(source, R.id.sr_layout, "field 'mSrLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so a second unbind throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mLoadingLayout = null;
    target.mRecyclerView = null;
    target.mSrLayout = null;

    this.target = null;
  }
}
