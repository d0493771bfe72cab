/*
 * Shows the coin explainer: the page code picks the title, either the wallet or the withdraw
 * wording, and any other code leaves it unset.
 */
package com.galneria.app.ui.activities.wallet;

import android.content.Context;
import android.os.Bundle;

import com.galneria.app.widget.SimpleMessageDialog;

class WithdrawTipDialog extends SimpleMessageDialog {

    public static final int WALLET_PAGE = 1;
    public static final int WITHDRAW_PAGE = 2;
    int page;

    WithdrawTipDialog(Context context, int page) {
        super(context);
        this.page = page;
        if (page == WALLET_PAGE) {
            setDialogTitle("棒棒糖使用说明");
        } else if (page == WITHDRAW_PAGE) {
            setDialogTitle("棒棒糖余额提现");
        }
        // The message is the same for both pages and states the rate of 100 coins per yuan that
        // the withdraw screen uses.
        setDialogMessage("棒棒糖是遮社区内的虚拟货币，用于社区内的状态求看、兑换现金。\n每100棒棒糖 = 1元人民币。");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
