/*
 * Binds the activity's title bar, support button, list and loading layout from its content view,
 * and releases them on unbind. ButterKnife.bind(this) in onCreate runs this constructor right
 * after setContentView. That makes the four fields usable before any listener, adapter or load is
 * set up.
 */
package com.galneria.app.ui.activities.cf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.LoadingLayout;
import com.galneria.app.widget.MTitleBar;

public class FundingDetailActivity_ViewBinding<T extends FundingDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FundingDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or holds another view class, so such a layout
    // change fails in onCreate.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mBtnSupport = Utils.findRequiredViewAsType(source, R.id.btn_support, "field 'mBtnSupport'", Button.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_funding_details, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one cleared the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mBtnSupport = null;
    target.mRecyclerView = null;
    target.mLoadingLayout = null;

    this.target = null;
  }
}
