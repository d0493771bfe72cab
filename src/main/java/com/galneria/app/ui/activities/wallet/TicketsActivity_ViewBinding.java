/*
 * Butter Knife binding for TicketsActivity: assigns its four views by id on construction and
 * clears them on unbind, which throws if called a second time.
 */
package com.galneria.app.ui.activities.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.LoadingLayout;
import com.galneria.app.widget.MTitleBar;

public class TicketsActivity_ViewBinding<T extends TicketsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TicketsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mBtnNotice = Utils.findRequiredViewAsType(source, R.id.btn_notice, "field 'mBtnNotice'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mRvTickets = Utils.findRequiredViewAsType(source, R.id.rv_tickets, "field 'mRvTickets'", RecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these fields leaves the activity holding none of the views bound in the
    // constructor; target is cleared last, which makes a repeat call throw.
    target.mBtnNotice = null;
    target.mTitleBar = null;
    target.mRvTickets = null;
    target.mLoadingLayout = null;

    this.target = null;
  }
}
