/*
 * Looks up the hint TextView and the rules ListView in the fragment's inflated view by id and
 * writes them into the fragment's fields. unbind later sets both fields to null and drops the
 * fragment reference, so the constructor must run first and unbind once.
 */
package com.galneria.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;

public class ChargeListDialogFragment_ViewBinding<T extends ChargeListDialogFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ChargeListDialogFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvLackHint = Utils.findRequiredViewAsType(source, R.id.tv_lack_hint, "field 'mTvLackHint'", TextView.class);
    target.mLvChargeRules = Utils.findRequiredViewAsType(source, R.id.lv_charge_rules, "field 'mLvChargeRules'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding is released at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvLackHint = null;
    target.mLvChargeRules = null;

    this.target = null;
  }
}
