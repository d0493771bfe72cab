/*
 * Connects BuyDownloadDialogFragment's seven annotated fields to views in its inflated layout,
 * then clears them again. The constructor looks up each id in the source view and assigns the
 * matching field. unbind sets those fields to null and drops the target, so it works only once.
 */
package com.galneria.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;

public class BuyDownloadDialogFragment_ViewBinding<T extends BuyDownloadDialogFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  protected T target;

  @UiThread
  public BuyDownloadDialogFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type; the quoted field
    // name goes into that error message.
    target.mTvDownloadHint = Utils.findRequiredViewAsType(source, R.id.tv_download_hint, "field 'mTvDownloadHint'", TextView.class);
    target.mTvDownloadPrice = Utils.findRequiredViewAsType(source, R.id.tv_download_price, "field 'mTvDownloadPrice'", TextView.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    target.mCbTicket = Utils.findRequiredViewAsType(source, R.id.cb_ticket, "field 'mCbTicket'", CheckBox.class);
    target.mTvTicketHint = Utils.findRequiredViewAsType(source, R.id.tv_ticket_hint, "field 'mTvTicketHint'", TextView.class);
    target.mTicketContainer = Utils.findRequiredViewAsType(source, R.id.ticket_container, "field 'mTicketContainer'", LinearLayout.class);
    target.mBtnBuyDownload = Utils.findRequiredViewAsType(source, R.id.btn_buy_download, "field 'mBtnBuyDownload'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTvDownloadHint = null;
    target.mTvDownloadPrice = null;
    target.mTvBalance = null;
    target.mCbTicket = null;
    target.mTvTicketHint = null;
    target.mTicketContainer = null;
    target.mBtnBuyDownload = null;

    // Dropping the target lets the fragment be collected even while this binder is still
    // referenced.
    this.target = null;
  }
}
