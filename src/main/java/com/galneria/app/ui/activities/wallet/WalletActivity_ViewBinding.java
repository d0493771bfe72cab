/*
 * Connects WalletActivity's thirteen BindView fields to the views in its layout. The constructor
 * runs when ButterKnife.bind(this) is called in onCreate. It looks up each id in the source view
 * and assigns the result to the matching field, so every field is non-null once binding succeeds.
 * A missing id, or a view that is not of the declared class, makes the lookup throw with the field
 * name in its message. unbind sets the same thirteen fields to null and then drops its reference
 * to the activity.
 */
package com.galneria.app.ui.activities.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MTitleBar;

public class WalletActivity_ViewBinding<T extends WalletActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WalletActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    target.mBalanceContainer = Utils.findRequiredViewAsType(source, R.id.balance_container, "field 'mBalanceContainer'", LinearLayout.class);
    // The divider field is declared as a plain View, so this lookup has no class check.
    target.mViewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'mViewDivider'");
    target.mTvTotalIncome = Utils.findRequiredViewAsType(source, R.id.tv_total_income, "field 'mTvTotalIncome'", TextView.class);
    target.mTvTodayIncome = Utils.findRequiredViewAsType(source, R.id.tv_today_income, "field 'mTvTodayIncome'", TextView.class);
    target.mIncomeContainer = Utils.findRequiredViewAsType(source, R.id.income_container, "field 'mIncomeContainer'", LinearLayout.class);
    target.mLvRecharge = Utils.findRequiredViewAsType(source, R.id.lv_recharge, "field 'mLvRecharge'", ListView.class);
    // The record button is bound as a TextView, matching its declared field type.
    target.mBtnWithdraw = Utils.findRequiredViewAsType(source, R.id.btn_withdraw, "field 'mBtnWithdraw'", Button.class);
    target.mBtnTransactionRecord = Utils.findRequiredViewAsType(source, R.id.btn_transaction_record, "field 'mBtnTransactionRecord'", TextView.class);
    target.mBtnQuestion = Utils.findRequiredViewAsType(source, R.id.btn_question, "field 'mBtnQuestion'", TextView.class);
    target.mTvTicket = Utils.findRequiredViewAsType(source, R.id.tv_ticket, "field 'mTvTicket'", TextView.class);
    target.mTicketContainer = Utils.findRequiredViewAsType(source, R.id.ticket_container, "field 'mTicketContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the bound view fields are cleared; the activity's other state, such as the loaded
    // account and the repository, is left alone.
    target.mTitleBar = null;
    target.mTvBalance = null;
    target.mBalanceContainer = null;
    target.mViewDivider = null;
    target.mTvTotalIncome = null;
    target.mTvTodayIncome = null;
    target.mIncomeContainer = null;
    target.mLvRecharge = null;
    target.mBtnWithdraw = null;
    target.mBtnTransactionRecord = null;
    target.mBtnQuestion = null;
    target.mTvTicket = null;
    target.mTicketContainer = null;

    this.target = null;
  }
}
