/*
 * Connects the activity's two view fields to the views with matching ids in the given source, and
 * clears them again on unbind. The constructor fails at once if either required view is missing or
 * of another type, and unbind may run only once.
 */
package com.galneria.app.ui.activities.cf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MTitleBar;

public class FundingItemListActivity_ViewBinding<T extends FundingItemListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FundingItemListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_funding_items, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mTitleBar = null;

    // Dropping the target reference is what marks the binding as cleared for the check above.
    this.target = null;
  }
}
