/*
 * Binds the crowdfunding fragment's recycler view and loading layout from the inflated view onto
 * its fields, and clears both on unbind. Each lookup requires a view of the given id and type, and
 * a second unbind throws IllegalStateException because the target has already been set to null.
 */
package com.galneria.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.LoadingLayout;

public class MyCrowdFundingFragment_ViewBinding<T extends MyCrowdFundingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MyCrowdFundingFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_cfs, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mLoadingLayout = null;

    this.target = null;
  }
}
