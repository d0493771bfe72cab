/*
 * Maps a server-sent JumpResponse to a screen: handleJump switches on getType and starts the
 * matching activity or dialog, passing the id, web data or info string that the type needs. A null
 * response, or a type with no case such as 3, 10 or 14, does nothing.
 */
package com.galneria.app.ui.activities;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.galneria.app.data.account.AccountManager;
import com.galneria.app.data.model.NanpaCodeInfo;
import com.galneria.app.data.remote.response.JumpResponse;
import com.galneria.app.ui.activities.cf.CrowdFundingCardsActivity;
import com.galneria.app.ui.activities.cf.CrowdFundingDetailActivity;
import com.galneria.app.ui.activities.cf.FundingItemOrderActivity;
import com.galneria.app.ui.activities.personal.PersonalPageActivity;
import com.galneria.app.ui.activities.wallet.WalletActivity;
import com.galneria.app.ui.fragments.NanpaCodeDialogFragment;

/**
 * 跳转处理
 */

public final class JumpHandler {

    /**
     * The private constructor stops the class from being instantiated; it offers only the static
     * handleJump.
     */
    private JumpHandler() {
    }

    public static void handleJump(FragmentActivity activity, JumpResponse jumpInfo) {
        if (jumpInfo != null) {
            switch (jumpInfo.getType()) {
                // Types 1 and 2 both open FeedActivity by id and differ only in the first
                // argument, 5 or 6.
                case 1:
                    // 跳转到帖子页
                    FeedActivity.startById(activity, 5, jumpInfo.getId());
                    break;
                case 2:
                    FeedActivity.startById(activity, 6, jumpInfo.getId());
                    break;
                case 4:
                    PersonalPageActivity.startByUserId(activity, jumpInfo.getId());
                    break;
                case 5:
                    WebViewActivity.start(activity, jumpInfo.getWeb());
                    break;
                case 6:
                    // Type 6 uses no data from the response: it opens the fans list of the
                    // logged-in user from AccountManager.
                    FollowsFansActivity.start(activity, AccountManager.getInstance(activity.getApplicationContext())
                            .getUserId(), FollowsFansActivity.FLAG_FANS);
                    break;
                case 7: // 钱包
                    WalletActivity.start(activity);
                    break;
                case 8:
                    // Type 8 passes only the URL from getWeb, while type 5 passes the whole web
                    // object to WebViewActivity.
                    HotCertInstructionsActivity.start(activity, jumpInfo.getWeb().getUrl());
                    break;
                case 9:
                    // getInfo holds a JSON string that Gson parses into NanpaCodeInfo; the dialog
                    // is shown through the support fragment manager, which is why handleJump takes
                    // a FragmentActivity.
                    NanpaCodeInfo codeInfo = new Gson().fromJson(jumpInfo.getInfo(), NanpaCodeInfo.class);
                    NanpaCodeDialogFragment.newInstance(codeInfo)
                            .show(activity.getSupportFragmentManager(), "show_nanpa_cpde");
                    break;
                // Types 11, 12 and 13 open NotificationActivity with 1, 2 and 3 respectively.
                case 11://通知
                    NotificationActivity.start(activity, 1);
                    break;
                case 12://通知
                    NotificationActivity.start(activity, 2);
                    break;
                case 13://通知
                    NotificationActivity.start(activity, 3);
                    break;
                case 21://跳转到众筹中心的众筹卡页
                    CrowdFundingCardsActivity.start(activity);
                    break;
                case 22://跳转到众筹详情页面
                    // Types 22 and 23 pass the response id to the detail and order screens; type
                    // 21 needs no id.
                    CrowdFundingDetailActivity.start(activity, jumpInfo.getId());
                    break;
                case 23://跳转到兑换订单页面
                    FundingItemOrderActivity.start(activity, jumpInfo.getId());
                    break;
            }
        }
    }
}
