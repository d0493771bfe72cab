/*
 * Attaches the views of a RechargeAdapter.ViewHolder row by id and releases them again. The
 * constructor fills each field from source and unbind clears them, so the holder's fields are
 * valid only between the two calls.
 */
package com.galneria.app.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;

public class RechargeAdapter$ViewHolder_ViewBinding<T extends RechargeAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public RechargeAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class, so a layout change fails here at inflation rather than later.
    target.ivLollipop = Utils.findRequiredViewAsType(source, R.id.iv_lollipop, "field 'ivLollipop'", ImageView.class);
    target.tvLollipopCount = Utils.findRequiredViewAsType(source, R.id.tv_lollipop_count, "field 'tvLollipopCount'", TextView.class);
    target.tvExtra = Utils.findRequiredViewAsType(source, R.id.tv_extra, "field 'tvExtra'", TextView.class);
    target.ivTicket = Utils.findRequiredViewAsType(source, R.id.iv_ticket, "field 'ivTicket'", ImageView.class);
    target.tvNewUsersExclusive = Utils.findRequiredViewAsType(source, R.id.tv_new_users_exclusive, "field 'tvNewUsersExclusive'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind on the same binding throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivLollipop = null;
    target.tvLollipopCount = null;
    target.tvExtra = null;
    target.ivTicket = null;
    target.tvNewUsersExclusive = null;
    target.tvMoney = null;

    this.target = null;
  }
}
