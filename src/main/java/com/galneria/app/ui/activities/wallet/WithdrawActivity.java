/*
 * Runs the cash-out screen for a wallet: the WalletResponse passed by start() supplies the
 * balance, the hint and the bound account, and verifyWithdrawStatus() sorts the account into
 * unbound, too poor or valid. Tapping the account label opens BindAlipayDialog, whose confirmed
 * text goes to bindAccount(). Tapping the withdraw button reruns those checks, then checks the
 * typed yuan amount, before createCash() sends it in coins. Both network calls are observed on the
 * main thread and held in mSubscriptions until onDestroy. A text watcher, attached only between
 * onResume and onPause, enables the button whenever the amount field holds text.
 */
package com.galneria.app.ui.activities.wallet;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.WalletRepository;
import com.galneria.app.data.remote.response.SuccessResponse;
import com.galneria.app.data.remote.response.WalletResponse;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.widget.InputCallback;
import com.galneria.app.widget.MAlertDialog;
import com.galneria.app.widget.MTitleBar;
import com.galneria.app.widget.SimpleTextWatcher;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class WithdrawActivity extends BaseActivity {

    /**
     * Return codes of verifyWithdrawStatus(); the click handler compares against them, and only
     * VALID lets the typed amount be checked.
     */
    public static final int AMOUNT_NOT_ENOUGH = 2;
    public static final int UN_BIND_ACCOUNT = 1;
    public static final int VALID = 5;
    @BindView(R.id.btn_withdraw_record)
    TextView mBtnWithdrawRecord;
    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;
    @BindView(R.id.et_money)
    EditText mEtMoney;
    @BindView(R.id.tv_lollipop_balance)
    TextView mTvLollipopBalance;
    @BindView(R.id.tv_withdraw_account)
    TextView mTvWithdrawAccount;
    @BindView(R.id.btn_withdraw)
    Button mBtnWithdraw;
    @BindView(R.id.btn_question)
    TextView mBtnQuestion;

    /**
     * Set once from the "account" extra that start() writes; it is not reloaded on this screen, so
     * the labels keep the values passed at launch.
     */
    private WalletResponse mAccount;
    /**
     * The bound account; null or an empty alipay string both count as unbound. bindAccount()
     * creates or updates it after a successful bind, so the checks see the new value without a
     * reload.
     */
    private WalletResponse.AccountEntity mAlipayAccount;
    private WalletRepository mWalletRepository;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * The caller must pass a parcelable WalletResponse; onCreate reads it back under the same
     * "account" key and dereferences it at once.
     */
    public static void start(Context context, WalletResponse account) {
        Intent starter = new Intent(context, WithdrawActivity.class);
        starter.putExtra("account", account);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        ButterKnife.bind(this);

        mWalletRepository = DataManager.getInstance(getApplicationContext());

        mAccount = getIntent().getParcelableExtra("account");

        mAlipayAccount = mAccount.getAccount();
        // Only the button's colours follow this result; whether it can be clicked is set by
        // withdrawStatusWatcher, and the click handler checks again on every tap.
        setWithdrawButtonStatus(verifyWithdrawStatus() == VALID);

        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTvLollipopBalance.setText(String.format("还剩余 %s 棒棒糖", mAccount.getCoin()));
        // The hint is getAmount() divided by 100, the same factor the click handler uses between
        // yuan and coins.
        mEtMoney.setHint(String.valueOf(mAccount.getAmount() / 100));
        if (mAlipayAccount == null || TextUtils.isEmpty(mAlipayAccount.getAlipay()))
            mTvWithdrawAccount.setText("请绑定支付宝");
        else
            mTvWithdrawAccount.setText(String.format("提现至：%s", mAlipayAccount.getAlipay()));

        mBtnQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WithdrawTipDialog(WithdrawActivity.this, WithdrawTipDialog.WITHDRAW_PAGE).show();
            }
        });

        mBtnWithdrawRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransactionRecordActivity.startByWithdrawRecord(WithdrawActivity.this, mAccount.getWithdrawTotal());
            }
        });
        mTvWithdrawAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current account, if any, pre-fills the dialog; only a non-empty confirmed
                // value reaches bindAccount().
                new BindAlipayDialog(WithdrawActivity.this)
                        .setInitValue(mAlipayAccount == null ? null : mAlipayAccount.getAlipay())
                        .setOnConfirmClickListener(new InputCallback() {
                            @Override
                            public void onInput(String value) {
                                bindAccount(value);
                            }
                        }).show();
            }
        });
        mBtnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: bound account, then the 1250-coin balance floor, then the
                // typed amount; the first failure shows its own dialog and stops.
                int verifyResult = verifyWithdrawStatus();
                if (verifyResult == UN_BIND_ACCOUNT) {
                    new MAlertDialog(WithdrawActivity.this)
                            .setAlertTitle("尚未绑定支付宝")
                            .setAlertMessage("请先绑定支付宝后再点击提现按钮哦~")
                            .show();
                } else if (verifyResult == AMOUNT_NOT_ENOUGH) {
                    new MAlertDialog(WithdrawActivity.this)
                            .setAlertTitle("余额不满足提现要求")
                            .setAlertMessage("满1250棒棒糖才可提现~")
                            .show();
                } else {
                    String input = mEtMoney.getText().toString();
                    // An empty field does nothing at all and shows no dialog.
                    if (!TextUtils.isEmpty(input)) {
                        // The input is in yuan and the balance in coins, so it is scaled by 100
                        // first: with 1800 coins, typing 20 gives 2000 > 1800 and is refused,
                        // while 15 gives 1500 and goes on to the minimum check.
                        if (Integer.parseInt(input) * 100 > mAccount.getCoin()) {
                            new MAlertDialog(WithdrawActivity.this)
                                    .setAlertTitle("提现金额不满足提现要求")
                                    .setAlertMessage("您的账户余额不足提现这么多")
                                    .show();
                        } else if (Integer.parseInt(input) < 10) {
                            new MAlertDialog(WithdrawActivity.this)
                                    .setAlertTitle("提现金额不满足提现要求")
                                    .setAlertMessage("最低提现金额为10元")
                                    .show();
                        } else {
                            // Sent in coins, so typing 12 becomes createCash(1200).
                            createCash(Integer.parseInt(input) * 100);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so repeated resume cycles never attach the watcher
        // twice.
        mEtMoney.addTextChangedListener(withdrawStatusWatcher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEtMoney.removeTextChangedListener(withdrawStatusWatcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A bind or cash-out still under way is dropped, so its answer opens no dialog on a
        // finished window.
        mSubscriptions.unsubscribe();
    }

    /**
     * Sends the value with the "alipay" type. A successful reply updates the label, the stored
     * account and the button colours, so a later withdraw tap passes the bound check. A reply
     * whose isSuccess() is false changes nothing and shows nothing; a thrown error prints the
     * trace and shows a toast.
     */
    private void bindAccount(final String value) {
        mSubscriptions.add(mWalletRepository.bindAccount(value, "alipay")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse successResponse) {
                        if (successResponse.isSuccess()) {
                            Toast.makeText(WithdrawActivity.this, "绑定成功！", Toast.LENGTH_SHORT).show();
                            mTvWithdrawAccount.setText(String.format("提现至：%s", value));
                            // A first bind has no entity yet, so one is created to hold the
                            // address that verifyWithdrawStatus() reads.
                            if (mAlipayAccount == null) {
                                mAlipayAccount = new WalletResponse.AccountEntity();
                            }
                            mAlipayAccount.setAlipay(value);
                            setWithdrawButtonStatus(verifyWithdrawStatus() == VALID);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Toast.makeText(WithdrawActivity.this, "绑定失败！", Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * amount is in coins, i.e. yuan × 100. Success shows a confirmation dialog and logs the
     * "tixian" event. Errors are printed and shown in a toast.
     */
    private void createCash(int amount) {
        mSubscriptions.add(mWalletRepository.createCash(amount, "alipay")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse successResponse) {
                        // As with binding, a reply that is not successful shows no message, and
                        // the balance labels stay as they were.
                        if (successResponse.isSuccess()) {
                            new MAlertDialog(WithdrawActivity.this)
                                    .setAlertTitle("提现成功")
                                    .setAlertMessage("您的棒棒糖提现成功\n预计在3个工作日内到账")
                                    .show();
                            onUMengEvent("tixian");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Toast.makeText(WithdrawActivity.this, "提现失败！", Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * Changes only the background and text colour, not the enabled state: black text on the active
     * drawable, half-transparent white on the disabled one.
     */
    private void setWithdrawButtonStatus(boolean enable) {
        if (enable) {
            mBtnWithdraw.setBackgroundResource(R.drawable.bg_wallet_withdraw_button);
            mBtnWithdraw.setTextColor(Color.parseColor("#FF000000"));
        } else {
            mBtnWithdraw.setBackgroundResource(R.drawable.bg_wallet_withdraw_button_disable);
            mBtnWithdraw.setTextColor(Color.parseColor("#80FFFFFF"));
        }
    }

    /**
     * Returns the first failing condition. An unbound account wins over a low balance, so an
     * unbound account with 100 coins yields UN_BIND_ACCOUNT, and a bound one with 1250 coins or
     * more yields VALID. The typed amount is not looked at here.
     */
    private int verifyWithdrawStatus() {
        if (mAlipayAccount == null || TextUtils.isEmpty(mAlipayAccount.getAlipay())) {
            return UN_BIND_ACCOUNT;
        }
        if (mAccount.getCoin() < 1250) {
            return AMOUNT_NOT_ENOUGH;
        }
        return VALID;
    }

    /**
     * Enables the withdraw button on any non-empty text, whatever its value; the amount itself is
     * checked only on click.
     */
    private SimpleTextWatcher withdrawStatusWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            if (!TextUtils.isEmpty(s.toString())) {
                mBtnWithdraw.setEnabled(true);
            } else {
                mBtnWithdraw.setEnabled(false);
            }
        }
    };


    /**
     * Input dialog for the account address. Call the chained setters before show(), since onCreate
     * reads initValue when the dialog is first created.
     */
    static class BindAlipayDialog extends AppCompatDialog {
        private CharSequence initValue;
        private InputCallback listener;
        private EditText inputFormView;
        private Button btnConfirm;

        public BindAlipayDialog(Context context) {
            super(context);
        }

        public BindAlipayDialog setInitValue(CharSequence initValue) {
            this.initValue = initValue;
            return this;
        }

        public BindAlipayDialog setOnConfirmClickListener(InputCallback listener) {
            this.listener = listener;
            return this;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.view_bind_alipay_dialog);

            inputFormView = findViewById(R.id.edit_text_view);
            btnConfirm = findViewById(R.id.btn_ok);

            inputFormView.setText(initValue);
            // Puts the cursor after the pre-filled text; skipped for null, which leaves the field
            // empty.
            if (initValue != null)
                inputFormView.setSelection(initValue.length());
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = inputFormView.getText().toString();
                    // Empty text shakes the field left and right, damping from 25 to 6 pixels over
                    // 700 ms, and keeps the dialog open.
                    if (TextUtils.isEmpty(text))
                        ObjectAnimator.ofFloat(inputFormView, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0)
                                .setDuration(700)
                                .start();
                    else {
                        // The listener is optional; the dialog closes after the text is handed off
                        // either way.
                        if (listener != null)
                            listener.onInput(text);
                        dismiss();
                    }
                }
            });
        }
    }
}
