/*
 * Connects BuyGoodsDialogFragment's eight annotated fields, including the avatar image, to views
 * in its layout, and clears them on unbind. Every view is required, so a layout missing any of
 * these ids makes the constructor fail. unbind works once and throws if called again.
 */
package com.galneria.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;

public class BuyGoodsDialogFragment_ViewBinding<T extends BuyGoodsDialogFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, which tests it to reject a second call.
   */
  protected T target;

  @UiThread
  public BuyGoodsDialogFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted field name
    // appears in the error.
    target.mTvGoodsHint = Utils.findRequiredViewAsType(source, R.id.tv_goods_hint, "field 'mTvGoodsHint'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    target.mCbTicket = Utils.findRequiredViewAsType(source, R.id.cb_ticket, "field 'mCbTicket'", CheckBox.class);
    target.mTvTicketHint = Utils.findRequiredViewAsType(source, R.id.tv_ticket_hint, "field 'mTvTicketHint'", TextView.class);
    target.mTicketContainer = Utils.findRequiredViewAsType(source, R.id.ticket_container, "field 'mTicketContainer'", LinearLayout.class);
    target.mBtnBuyGoods = Utils.findRequiredViewAsType(source, R.id.btn_buy_goods, "field 'mBtnBuyGoods'", Button.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTvGoodsHint = null;
    target.mTvPrice = null;
    target.mTvBalance = null;
    target.mCbTicket = null;
    target.mTvTicketHint = null;
    target.mTicketContainer = null;
    target.mBtnBuyGoods = null;
    target.mIvAvatar = null;

    // Dropping the target lets the fragment be collected even if this binder is still referenced.
    this.target = null;
  }
}
