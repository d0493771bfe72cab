/*
 * Attaches the five views of ChargeDialogFragment by id when the fragment binds its layout. It
 * clears them on unbind, which the fragment calls from onDestroyView.
 */
package com.galneria.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;

public class ChargeDialogFragment_ViewBinding<T extends ChargeDialogFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ChargeDialogFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the inflated layout or belongs to another view
    // class, so onCreateView fails at once.
    target.mTvChargeHint = Utils.findRequiredViewAsType(source, R.id.tv_charge_hint, "field 'mTvChargeHint'", TextView.class);
    target.mTvChargeCoin = Utils.findRequiredViewAsType(source, R.id.tv_charge_coin, "field 'mTvChargeCoin'", TextView.class);
    target.mTvChargeMoney = Utils.findRequiredViewAsType(source, R.id.tv_charge_money, "field 'mTvChargeMoney'", TextView.class);
    target.mBtnAlipay = Utils.findRequiredViewAsType(source, R.id.btn_alipay, "field 'mBtnAlipay'", Button.class);
    target.mBtnWxPay = Utils.findRequiredViewAsType(source, R.id.btn_wx_pay, "field 'mBtnWxPay'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing twice throws, so unbind must run exactly once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvChargeHint = null;
    target.mTvChargeCoin = null;
    target.mTvChargeMoney = null;
    target.mBtnAlipay = null;
    target.mBtnWxPay = null;

    this.target = null;
  }
}
