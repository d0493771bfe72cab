/*
 * Hands the discover fragment its search and ticket images, a RecyclerView and a
 * SwipeRefreshLayout, all found by id in the inflated view. unbind sets those four fields to null
 * again and releases the fragment.
 */
package com.galneria.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;

public class DiscoverFragment_ViewBinding<T extends DiscoverFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DiscoverFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mBtnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'mBtnSearch'", ImageView.class);
    target.mIvTicket = Utils.findRequiredViewAsType(source, R.id.iv_ticket, "field 'mIvTicket'", ImageView.class);
    // The field mRecyclerView is looked up under the id rv_hot_users, so the layout must keep that
    // id.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_hot_users, "field 'mRecyclerView'", RecyclerView.class);
    target.mSrLayout = Utils.findRequiredViewAsType(source, R.id.sr_layout, "field 'mSrLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnSearch = null;
    target.mIvTicket = null;
    target.mRecyclerView = null;
    target.mSrLayout = null;

    // Clearing target last makes any later unbind call throw instead of clearing twice.
    this.target = null;
  }
}
