/*
 * Shows the user's wallet: coin balance, ticket count, total and today's income, and a list of
 * recharge rules. It also opens the record, withdrawal, ticket and help screens. onCreate wires
 * the buttons, then loadData requests wallet details and charge rules separately. Picking a rule
 * opens a dialog whose pay channel starts createCharge, which keeps the parsed charge in the
 * static mChargeObject and hands the charge JSON to the Pingpp SDK. The SDK result comes back in
 * onActivityResult. confirmCharge then reports it to the server with the stored id and order
 * number, clears the stored charge, and reloads the wallet on success.
 */
package com.galneria.app.ui.activities.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;
import com.galneria.app.R;
import com.galneria.app.common.logging.MLog;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.WalletRepository;
import com.galneria.app.data.model.ChargeObject;
import com.galneria.app.data.model.PingExtra;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.response.ChargeResponse;
import com.galneria.app.data.remote.response.RuleResponse;
import com.galneria.app.data.remote.response.SuccessResponse;
import com.galneria.app.data.remote.response.WalletResponse;
import com.galneria.app.ui.adapters.RechargeAdapter;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.ui.fragments.ChargeDialogFragment;
import com.galneria.app.utils.ToastUtils;
import com.galneria.app.widget.MTitleBar;

import java.io.IOException;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WalletActivity extends BaseActivity {
    private static final String TAG = "WalletActivity";

    /**
     * Static, so it is shared by all instances of this activity. It is set when a charge is
     * created and cleared only after confirmCharge gets a server response, not when that call
     * fails.
     */
    private static ChargeObject mChargeObject = null;

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;
    @BindView(R.id.balance_container)
    LinearLayout mBalanceContainer;
    @BindView(R.id.view_divider)
    View mViewDivider;

    @BindView(R.id.tv_total_income)
    TextView mTvTotalIncome;
    @BindView(R.id.tv_today_income)
    TextView mTvTodayIncome;
    @BindView(R.id.income_container)
    LinearLayout mIncomeContainer;

    @BindView(R.id.lv_recharge)
    ListView mLvRecharge;
    @BindView(R.id.btn_withdraw)
    Button mBtnWithdraw;
    @BindView(R.id.btn_transaction_record)
    TextView mBtnTransactionRecord;
    @BindView(R.id.btn_question)
    TextView mBtnQuestion;
    @BindView(R.id.tv_ticket)
    TextView mTvTicket;
    @BindView(R.id.ticket_container)
    LinearLayout mTicketContainer;

    /**
     * Null until the wallet details load, so until then the withdraw button does nothing.
     */
    private WalletResponse mAccount;
    /**
     * Coin balance passed to the record screen; it is 0 if the record button is tapped before the
     * details load.
     */
    private int mBalance = 0;
    private Typeface mTypeface;
    private WalletRepository mWalletRepository;

    public static void start(Context context) {
        Intent starter = new Intent(context, WalletActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        ButterKnife.bind(this);
        // This font is applied to the balance and ticket count, and is also given to
        // RechargeAdapter for the rule list.
        mTypeface = Typeface.createFromAsset(getAssets(), "fonts/PT DIN Condensed Cyrillic.ttf");

        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBtnTransactionRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransactionRecordActivity.startByAllRecord(WalletActivity.this, mBalance);
            }
        });
        mBtnQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WithdrawTipDialog(WalletActivity.this, WithdrawTipDialog.WALLET_PAGE).show();
            }
        });

        mBtnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAccount != null) {
                    WithdrawActivity.start(WalletActivity.this, mAccount);
                }
            }
        });

        // The repository has to be set before loadData runs, because every request goes through
        // it.
        mWalletRepository = DataManager.getInstance(getApplicationContext());

        loadData();
    }

    /**
     * Wallet details and charge rules load independently. A failed rules load is only logged, a
     * failed details load is shown through onPayFailure, and the other still fills its views.
     */
    private void loadData() {
        loadWalletInformation();

        mWalletRepository.getChargeRules()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<RuleResponse>>() {
                    @Override
                    public void call(List<RuleResponse> ruleResponses) {
                        setupRules(ruleResponses);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void loadWalletInformation() {
        mWalletRepository.getWalletInformation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WalletResponse>() {
                    @Override
                    public void call(WalletResponse walletResponse) {
                        setupAccount(walletResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        onPayFailure(throwable);
                    }
                });
    }

    /**
     * Fills the header from one response and keeps that response for the withdraw button. The
     * ticket count only gets its click listener here, after the details have loaded.
     */
    private void setupAccount(WalletResponse user) {
        mTvBalance.setText(String.valueOf(user.getCoin()));
        mTvBalance.setTypeface(mTypeface);
        mTvTicket.setText(String.valueOf(user.getTicketCount()));
        mTvTicket.setTypeface(mTypeface);
        mTvTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TicketsActivity.start(WalletActivity.this);
            }
        });

        mBalance = user.getCoin();
        mAccount = user;

        // For example, an income of 120 is shown as "总收入 120 棒棒糖", with only "120" drawn at 1.5
        // times the text size.
        mTvTotalIncome.setText(getDiffSizeText("总收入 ", String.valueOf(user.getIncomeTotal()), " 棒棒糖"));
        mTvTodayIncome.setText(getDiffSizeText("今日收入 ", String.valueOf(user.getIncomeToday()), " 棒棒糖"));
    }

    /**
     * Enlarges only the middle part. With start "总收入 " (length 4) and center "120", the span
     * covers positions 4 to 7. Because the span is exclusive at its end, the appended end text
     * keeps the normal size.
     */
    private SpannableStringBuilder getDiffSizeText(String start, String center, String end) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(start);
        int startIndex = ssb.length();
        ssb.append(center);
        RelativeSizeSpan rss = new RelativeSizeSpan(1.5f);
        ssb.setSpan(rss, startIndex, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(end);
        return ssb;
    }

    /**
     * The rules list is captured by the click listener, so position indexes the same list the
     * adapter shows, and both pay buttons send that rule's id.
     */
    private void setupRules(final List<RuleResponse> rules) {
        mLvRecharge.setAdapter(new RechargeAdapter(this, rules, false, mTypeface));
        mLvRecharge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ChargeDialogFragment.newInstance(rules.get(position), new ChargeDialogFragment.OnPayClickListener() {
                    @Override
                    public void onAiliPayClick(View view) {
                        // The channel strings "alipay" and "wx" go to the server unchanged.
                        createCharge(rules.get(position).getId(), "alipay");
                    }

                    @Override
                    public void onWxPayClick(View view) {
                        createCharge(rules.get(position).getId(), "wx");
                    }
                }, 0).show(getSupportFragmentManager(), "charge");
            }
        });
    }

    private void createCharge(String ruleId, String channel) {
        mWalletRepository.createCharge(ruleId, channel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChargeResponse>() {
                    @Override
                    public void call(ChargeResponse chargeResponse) {
                        // A null response or an empty charge string does nothing and shows no
                        // message.
                        if (chargeResponse != null && !TextUtils.isEmpty(chargeResponse.getCharge())) {
                            // The charge is parsed and stored before the SDK is launched, so its
                            // id and order number are ready when the result returns in
                            // onActivityResult.
                            getChargeIdAndOrder(chargeResponse.getCharge());
                            Pingpp.createPayment(WalletActivity.this, chargeResponse.getCharge());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        onPayFailure(throwable);
                    }
                });
    }

    /**
     * Parses the whole charge JSON; confirmCharge later reads only its id and order number.
     */
    private void getChargeIdAndOrder(String chargeJson) {
        mChargeObject = new Gson().fromJson(chargeJson, ChargeObject.class);
    }

    /**
     * Does nothing when no charge is stored. The success toast depends on the server's isSuccess
     * reply, not on the paid flag. Otherwise, the SDK result string chooses the message: "cancel",
     * "invalid", or a general failure.
     */
    private void confirmCharge(boolean paid, final String chargeResult, String pingExtra) {
        if (mChargeObject != null) {
            mWalletRepository.confirmCharge(mChargeObject.getId(), mChargeObject.getOrder_no(), paid, pingExtra)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<SuccessResponse>() {
                        @Override
                        public void call(SuccessResponse response) {
                            if (response.isSuccess()) {
                                ToastUtils.showYellowToast(WalletActivity.this, "支付成功.");
                                onPaySuccess();
                            } else {
                                if ("cancel".equals(chargeResult)) {
                                    ToastUtils.showYellowToast(WalletActivity.this, "取消支付");
                                } else if ("invalid".equals(chargeResult)) {
                                    ToastUtils.showYellowToast(WalletActivity.this, "未安装支付宝或者微信");
                                } else {
                                    ToastUtils.showYellowToast(WalletActivity.this, "支付失败,请稍后重试");
                                }
                            }
                            // Cleared after any server reply, so a second result for the same
                            // charge is ignored.
                            mChargeObject = null;
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            onPayFailure(throwable);
                        }
                    });
        }
    }

    /**
     * Reloads only the wallet details; the rule list is left as it is.
     */
    public void onPaySuccess() {
        loadWalletInformation();
    }

    /**
     * Also handles failures of the wallet-details load. Network errors show a fixed message and
     * API errors show the server's message. Any other throwable shows nothing.
     */
    public void onPayFailure(Throwable throwable) {
        if (throwable instanceof IOException) {
            Toast.makeText(this, "当前网络异常，请稍后重试。", Toast.LENGTH_SHORT).show();
        } else if (throwable instanceof APIException) {
            APIException exception = (APIException) throwable;
            Toast.makeText(this, exception.message(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to the payment request is handled; any other result leaves
        // mChargeObject set.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
            String extraMsg = data.getExtras().getString("extra_msg");
            // The SDK's result, error and extra strings are serialized together and sent with the
            // confirmation.
            String pingExtra = new Gson().toJson(new PingExtra(result, errorMsg, extraMsg));

            // paid is true only when the result is exactly "success"; the server's reply still
            // decides what the user sees.
            if ("success".equals(result)) {
                confirmCharge(true, result, pingExtra);
            } else {
                confirmCharge(false, result, pingExtra);
            }

            MLog.d("--- Charge ---", "result = %s errorMsg = %s extraMsg = %s", result, errorMsg, extraMsg);
        }
    }
}
