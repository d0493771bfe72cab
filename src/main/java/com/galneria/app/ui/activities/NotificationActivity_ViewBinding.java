/*
 * Binds NotificationActivity's four view fields by id from the given root view and clears them
 * again on unbind. findRequiredViewAsType throws if a view is missing or has the wrong type, and
 * names the field in its message.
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

public class NotificationActivity_ViewBinding<T extends NotificationActivity> implements Unbinder {
  protected T target;

  /**
   * Marked for the UI thread; the views must already exist under source when this constructor
   * runs, since each lookup searches it.
   */
  @UiThread
  public NotificationActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRvNotification = Utils.findRequiredViewAsType(source, R.id.rv_notification, "field 'mRvNotification'", RecyclerView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
    target.mSrLayout = Utils.findRequiredViewAsType(source, R.id.sr_layout, "field 'mSrLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvNotification = null;
    target.mTitleBar = null;
    target.mLoadingLayout = null;
    target.mSrLayout = null;

    this.target = null;
  }
}
