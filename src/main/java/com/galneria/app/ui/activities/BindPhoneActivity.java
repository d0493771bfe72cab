/*
 * Screen that binds a phone number to the account: the user requests an SMS code, then submits
 * phone, password and code. Both requests go through the LoginRepository, are observed on the main
 * thread and are held in mSubscriptions so onDestroy can cancel them. Button state is driven from
 * three places: the phone watcher and the countdown control the send-code button, while a
 * combineLatest over all three fields controls the confirm button. The verify helpers turn field
 * contents into one of the STATUS constants that the click handlers switch on.
 */
package com.galneria.app.ui.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.LoginRepository;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.response.SuccessResponse;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.PhoneUtils;
import com.galneria.app.widget.MTitleBar;
import com.galneria.app.widget.SimpleTextWatcher;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func3;
import rx.subscriptions.CompositeSubscription;

public class BindPhoneActivity extends BaseActivity {
    /**
     * Results of verifyPhone and verifyForm; the click handlers switch on them, so the values only
     * need to be distinct.
     */
    public static final int STATUS_VALID = 0;
    public static final int STATUS_EMPTY = 1;
    public static final int STATUS_PHONE_INVALID = 3;
    public static final int STATUS_PASSWORD_INVALID = 4;

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.btn_send_code)
    Button mBtnSendCode;
    @BindView(R.id.et_verify_code)
    EditText mEtVerifyCode;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.btn_confirm)
    TextView mBtnConfirm;

    CompositeSubscription mSubscriptions;

    LoginRepository mLoginRepository;

    /**
     * Enables send-code only while the phone field has text; it is attached in onResume and
     * removed in onPause, so it reacts only while the screen is in the foreground.
     */
    private SimpleTextWatcher actionEnableWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            if (TextUtils.isEmpty(s.toString())) {
                mBtnSendCode.setEnabled(false);
            } else {
                mBtnSendCode.setEnabled(true);
            }
        }
    };

    /**
     * Runs 60 seconds in 1-second ticks after a code is sent; each tick disables the button and
     * shows the whole seconds left, so 42000 ms remaining shows 42, and onFinish restores the
     * button. If a phone edit re-enables the button during the countdown, the next tick disables
     * it again.
     */
    private CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mBtnSendCode.setEnabled(false);
            mBtnSendCode.setText(String.format("%sS后可重新获取", String.valueOf(millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            mBtnSendCode.setEnabled(true);
            mBtnSendCode.setText(R.string.get_code_again);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ButterKnife.bind(this);
        // The getInstance result is used as a LoginRepository for both network calls.
        mLoginRepository = DataManager.getInstance(getApplicationContext());
        mSubscriptions = new CompositeSubscription();
        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBtnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // verifyPhone never returns STATUS_PASSWORD_INVALID, so that status has no case
                // here.
                switch (verifyPhone(mEtPhone.getText().toString())) {
                    case STATUS_PHONE_INVALID:
                        Toast.makeText(BindPhoneActivity.this, "手机号格式不对", Toast.LENGTH_SHORT).show();
                        break;
                    case STATUS_EMPTY:
                        mBtnSendCode.setEnabled(false);
                        break;
                    case STATUS_VALID:
                        createVerifyCode(mEtPhone.getText().toString());
                        break;
                }
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields are checked together; see verifyForm for which status wins when
                // several checks fail.
                switch (verifyForm(mEtPhone.getText().toString(), mEtPassword.getText().toString(), mEtVerifyCode.getText().toString())) {
                    case STATUS_PHONE_INVALID:
                        Toast.makeText(BindPhoneActivity.this, "手机号格式不对", Toast.LENGTH_SHORT).show();
                        break;
                    case STATUS_PASSWORD_INVALID:
                        Toast.makeText(BindPhoneActivity.this, "密码格式不对", Toast.LENGTH_SHORT).show();
                        break;
                    case STATUS_EMPTY:
                        mBtnSendCode.setEnabled(false);
                        break;
                    case STATUS_VALID:
                        // Disabled before the request so repeated taps cannot submit twice. It is
                        // enabled again when the bind fails, or when the combineLatest stream
                        // emits after a later text change.
                        mBtnConfirm.setEnabled(false);
                        bindPhone(mEtPhone.getText().toString(), mEtPassword.getText().toString(),
                                mEtVerifyCode.getText().toString());
                        break;
                }
            }
        });

        // Both buttons start disabled; the watcher and the combineLatest subscriber enable them
        // once the fields have text.
        mBtnSendCode.setEnabled(false);
        mBtnConfirm.setEnabled(false);
        // combineLatest re-evaluates on every edit of any field, using the latest text of all
        // three; it emits true when at least one is empty, and the subscriber disables confirm for
        // true and enables it otherwise.
        Observable.combineLatest(RxTextView.afterTextChangeEvents(mEtPhone),
                RxTextView.afterTextChangeEvents(mEtPassword),
                RxTextView.afterTextChangeEvents(mEtVerifyCode),
                new Func3<TextViewAfterTextChangeEvent, TextViewAfterTextChangeEvent, TextViewAfterTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean call(TextViewAfterTextChangeEvent phoneEvent, TextViewAfterTextChangeEvent passwordEvent, TextViewAfterTextChangeEvent codeEvent) {
                        return TextUtils.isEmpty(phoneEvent.editable().toString()) || TextUtils.isEmpty(passwordEvent.editable().toString()) || TextUtils.isEmpty(codeEvent.editable().toString());
                    }
                }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    mBtnConfirm.setEnabled(false);
                } else {
                    mBtnConfirm.setEnabled(true);
                }
            }
        });
    }

    /**
     * Sends the number in country-code form with the password and code; a success response closes
     * the screen, and a thrown error goes to onBindFailure, which also re-enables confirm.
     */
    private void bindPhone(String phone, String password, String code) {
        mSubscriptions.add(mLoginRepository.bindPhone(PhoneUtils.getNumberWithCountryCode(phone), password, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse response) {
                        // A response that is not successful and raises no error shows nothing but
                        // lets the user confirm again.
                        if (response.isSuccess()) {
                            onBindSuccess();
                        } else {
                            mBtnConfirm.setEnabled(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        onBindFailure(throwable);
                    }
                }));
    }

    /**
     * Shows a toast, passes "bind_phone" to onUMengEvent from the base activity, then finishes so
     * the user returns to the previous screen.
     */
    private void onBindSuccess() {
        Toast.makeText(this, "绑定成功！", Toast.LENGTH_SHORT).show();
        onUMengEvent("bind_phone");
        BindPhoneActivity.this.finish();
    }

    /**
     * Re-enables confirm first so every error path leaves the form usable again; an APIException
     * with code PhoneAlreadyBindError gets its own message and returns early, and everything else
     * falls through to the generic message.
     */
    private void onBindFailure(Throwable throwable) {
        mBtnConfirm.setEnabled(true);
        if (throwable instanceof APIException) {
            APIException exception = (APIException) throwable;
            if (exception.code().equals("PhoneAlreadyBindError")) {
                Toast.makeText(BindPhoneActivity.this, "该手机号已经被绑定了", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        Toast.makeText(BindPhoneActivity.this, "绑定失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests an SMS code for the number in country-code form; the countdown starts only when the
     * response reports success, so a failed request leaves the button usable at once.
     */
    private void createVerifyCode(String phone) {
        mSubscriptions.add(mLoginRepository.getCode(PhoneUtils.getNumberWithCountryCode(phone), 3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse response) {
                        if (response.isSuccess()) {
                            mTimer.start();
                            Toast.makeText(BindPhoneActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        onSendCodeFailure(throwable);
                    }
                }));
    }

    /**
     * Maps two APIException codes, PhoneAlreadyBindError and SmsFrequentlyError, to their own
     * toasts; any other throwable, including other API codes, gets the generic send-code failure
     * toast.
     */
    private void onSendCodeFailure(Throwable throwable) {
        if (throwable instanceof APIException) {
            APIException exception = (APIException) throwable;
            if (exception.code().equals("PhoneAlreadyBindError")) {
                Toast.makeText(BindPhoneActivity.this, "该手机号已经被绑定了", Toast.LENGTH_SHORT).show();
                return;
            } else if (exception.code().equals("SmsFrequentlyError")) {
                Toast.makeText(BindPhoneActivity.this, "验证码发送次数频繁，请稍后重试", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        Toast.makeText(BindPhoneActivity.this, "获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * The checks run in order without returning early, so a later failing check overwrites an
     * earlier status: the result is the last check that failed, or STATUS_VALID if none did.
     */
    private int verifyPhone(CharSequence phone) {
        int status = STATUS_VALID;
        if (TextUtils.isEmpty(phone)) {
            status = STATUS_EMPTY;
        }
        if (!PhoneUtils.isValidNumber(phone.toString())) {
            status = STATUS_PHONE_INVALID;
        }
        return status;
    }

    /**
     * Same last-failure-wins order as verifyPhone: with a bad phone and a bad password the result
     * is STATUS_PASSWORD_INVALID, so the phone toast only shows once the password passes.
     */
    private int verifyForm(String phone, String password, String code) {
        int status = STATUS_VALID;
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password) || TextUtils.isEmpty(code)) {
            status = STATUS_EMPTY;
        }
        if (!PhoneUtils.isValidNumber(phone)) {
            status = STATUS_PHONE_INVALID;
        }
        if (!PhoneUtils.isValidPassword(password)) {
            status = STATUS_PASSWORD_INVALID;
        }
        return status;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mEtPhone.addTextChangedListener(actionEnableWatcher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEtPhone.removeTextChangedListener(actionEnableWatcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending bind and send-code requests and the countdown so their callbacks never
        // reach a destroyed activity.
        mSubscriptions.unsubscribe();
        mTimer.cancel();
    }
}
