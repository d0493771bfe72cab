/*
 * Runs the reset-password screen over the activity_bind_phone layout. MVPActivity takes the layout
 * from provideContentViewId. providePresenters creates the ForgetPresenter with the DataManager
 * repository and keeps it in mPresenter, and attachView connects it to this activity. onCreate
 * wires the buttons: send-code checks the phone and calls getCode, and confirm calls findPassword
 * only after verifyForm returns STATUS_VALID. The presenter answers through the
 * ForgetContract.View callbacks below, which update the send-code button and show toasts.
 */
package com.galneria.app.ui.activities.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.ui.base.BasePresenter;
import com.galneria.app.ui.base.MVPActivity;
import com.galneria.app.utils.PhoneUtils;
import com.galneria.app.utils.ToastUtils;
import com.galneria.app.widget.MTitleBar;
import com.galneria.app.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Forget password: a code sent to the phone, then a new password. It shares the bind-phone
 * form, and shows ForgetPresenter's results as the view of ForgetContract.
 */
public class ForgetActivity extends MVPActivity implements ForgetContract.View {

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

    /**
     * Set in providePresenters, not in onCreate; the click listeners read it, so it must be set
     * before any click.
     */
    private ForgetContract.Presenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The @BindView fields are used right after this call, so super.onCreate must already have
        // set the content view and bound them.
        super.onCreate(savedInstanceState);
        mTitleBar.setTitle("找回密码");
        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Send-code is enabled only while the phone field has text.
        mBtnSendCode.setEnabled(false);
        mEtPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Any text enables the button, even one digit; the number's format is checked only
                // on click, by PhoneUtils.isValidNumber.
                mBtnSendCode.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
        mBtnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhoneUtils.isValidNumber(mEtPhone.getText().toString())) {
                    mPresenter.getCode(mEtPhone.getText().toString());
                } else {
                    // An invalid number gets the format toast through showInvalidFormUI, and the
                    // presenter is not called.
                    showInvalidFormUI(LoginActivity.STATUS_PHONE_INVALID);
                }
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mEtPhone.getText().toString();
                String code = mEtVerifyCode.getText().toString();
                String password = mEtPassword.getText().toString();
                // Only STATUS_VALID leads to findPassword; for any other status this listener
                // itself shows nothing.
                if (mPresenter.verifyForm(phone, code, password) == LoginActivity.STATUS_VALID) {
                    mPresenter.findPassword(phone, code, password);
                }
            }
        });
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected List<BasePresenter> providePresenters() {
        List<BasePresenter> presenters = new ArrayList<>();
        mPresenter = new ForgetPresenter(DataManager.getInstance(getApplicationContext()));
        presenters.add(mPresenter);
        return presenters;
    }

    @Override
    protected void attachView() {
        mPresenter.attachView(this);
    }

    @Override
    public void showInvalidFormUI(int status) {
        // The statuses are LoginActivity's constants; a status without a case here shows nothing.
        switch (status) {
            case LoginActivity.STATUS_EMPTY:
                Toast.makeText(this, "请填写手机号、验证码和新密码", Toast.LENGTH_SHORT).show();
                break;
            case LoginActivity.STATUS_PHONE_INVALID:
                Toast.makeText(this, "手机号格式不对", Toast.LENGTH_SHORT).show();
                break;
            case LoginActivity.STATUS_PASSWORD_INVALID:
                Toast.makeText(this, "密码格式不对", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void showGettingCodeUI(String second) {
        mBtnSendCode.setEnabled(false);
        // second is inserted before the fixed suffix; for example, "59" gives text starting with
        // "59S". The button stays disabled during the countdown.
        mBtnSendCode.setText(String.format("%sS后可重新获取", second));
    }

    @Override
    public void showGetCodeUI(boolean first) {
        mBtnSendCode.setEnabled(true);
        // first chooses get_code for the first request and get_code_again after that; either way
        // the button becomes usable again.
        mBtnSendCode.setText(first ? R.string.get_code : R.string.get_code_again);
    }

    @Override
    public void onGetCodeSuccess() {
        // Focus moves to the code field so the code that was just sent can be typed in.
        mEtVerifyCode.requestFocus();
        Toast.makeText(this, "获取验证码成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetCodeFailed(Throwable throwable) {
        if (throwable instanceof APIException) {
            // A server error shows its own message in the yellow toast; any other failure gets a
            // fixed toast.
            ToastUtils.showYellowToast(this, ((APIException) throwable).message());
        } else {
            Toast.makeText(this, "获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFindPasswordSuccess() {
        Toast.makeText(this, "密码已重置，请用新密码登录", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onFindPasswordFailed(Throwable throwable) {
        // Same split as onGetCodeFailed: the APIException message, or else a generic reset-failure
        // toast.
        if (throwable instanceof APIException) {
            ToastUtils.showYellowToast(this, ((APIException) throwable).message());
        } else {
            Toast.makeText(this, "重置密码失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }
}
