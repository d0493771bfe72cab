/*
 * Connects WithdrawActivity's annotated fields to the views of its layout. The constructor runs
 * when ButterKnife.bind(this) is called after setContentView; it looks each id up under source and
 * casts it, failing with the quoted field name if a view is absent or of another type. unbind()
 * nulls every field and the stored target, so a second call throws.
 */
package com.galneria.app.ui.activities.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MTitleBar;

public class WithdrawActivity_ViewBinding<T extends WithdrawActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WithdrawActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Ids and types must match both the layout and the field declarations in WithdrawActivity; the
    // constructor catches no lookup failure.
    target.mBtnWithdrawRecord = Utils.findRequiredViewAsType(source, R.id.btn_withdraw_record, "field 'mBtnWithdrawRecord'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mEtMoney = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'mEtMoney'", EditText.class);
    target.mTvLollipopBalance = Utils.findRequiredViewAsType(source, R.id.tv_lollipop_balance, "field 'mTvLollipopBalance'", TextView.class);
    target.mTvWithdrawAccount = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_account, "field 'mTvWithdrawAccount'", TextView.class);
    target.mBtnWithdraw = Utils.findRequiredViewAsType(source, R.id.btn_withdraw, "field 'mBtnWithdraw'", Button.class);
    target.mBtnQuestion = Utils.findRequiredViewAsType(source, R.id.btn_question, "field 'mBtnQuestion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnWithdrawRecord = null;
    target.mTitleBar = null;
    target.mEtMoney = null;
    target.mTvLollipopBalance = null;
    target.mTvWithdrawAccount = null;
    target.mBtnWithdraw = null;
    target.mBtnQuestion = null;

    this.target = null;
  }
}
