/*
 * Runs the login screen: a phone number with either a password or a verification code, plus QQ,
 * WeChat and Weibo login buttons that pass "qq", "wx" or "wb" to the presenter. Every user action
 * goes to the LoginPresenter made in providePresenters. The presenter answers through the
 * LoginContract.View methods: it switches between code and password modes, runs the get-code
 * countdown, reports form errors, loads the background and reports login or sign-up results. A
 * successful login opens MainActivity, refreshes the account, registers for push, posts a refresh
 * event and closes this screen.
 */
package com.galneria.app.ui.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.galneria.app.MainActivity;
import com.galneria.app.R;
import com.galneria.app.common.imageloader.GlideDrawableViewBackgroundTarget;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.account.AccountManager;
import com.galneria.app.data.event.AutoRefreshEvent;
import com.galneria.app.data.event.ChangeHomeTabEvent;
import com.galneria.app.data.model.AuthorizedSnsInfo;
import com.galneria.app.data.model.RegisterUserInfo;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.ui.base.BasePresenter;
import com.galneria.app.ui.base.MVPActivity;
import com.galneria.app.utils.PushUtils;
import com.galneria.app.utils.ToastUtils;
import com.galneria.app.widget.MTitleBar;
import com.galneria.app.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func2;

public class LoginActivity extends MVPActivity implements LoginContract.View {

    /**
     * LOGIN_MODE_* values come back as onLoginSuccess's loginMode. PHONE_MODE_* values go to
     * switchPhoneMode and, as decimal text, come back as loginType for phone logins, which
     * handleUMengEvent parses.
     */
    public static final int MODE_SIGN_UP = 1;
    public static final int MODE_SIGN_IN = 2;
    public static final int LOGIN_MODE_SNS = 3;
    public static final int LOGIN_MODE_PHONE = 4;

    public static final int PHONE_MODE_CODES = 5;
    public static final int PHONE_MODE_PASSWORD = 6;


    /**
     * Results of verifyForm and verifyPhone. A click goes ahead only on STATUS_VALID, and
     * showInvalidFormUI maps each value to a button state or a toast.
     */
    public static final int STATUS_VALID = 0;
    public static final int STATUS_EMPTY = 1;
    public static final int STATUS_PHONE_INVALID = 3;
    public static final int STATUS_PASSWORD_INVALID = 4;


    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;

    @BindView(R.id.btn_login)
    Button mBtnLogin;

    @BindView(R.id.wechat_login_view)
    ImageView mWechatLoginView;
    @BindView(R.id.weibo_login_view)
    ImageView mWeiboLoginView;
    @BindView(R.id.qq_login_view)
    ImageView mQQLoginView;
    @BindView(R.id.sns_login_container)
    LinearLayout mSnsLoginContainer;
    @BindView(R.id.second_login_container)
    LinearLayout mSecondLoginContainer;
    @BindView(R.id.login_container)
    LinearLayout mLoginContainer;
    @BindView(R.id.phone_form_view)
    EditText mPhoneFormView;
    @BindView(R.id.pass_form_view)
    EditText mPassFormView;
    @BindView(R.id.btn_action)
    Button mBtnAction;
    @BindView(R.id.content_container)
    RelativeLayout mBackgroundView;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.tv_action)
    TextView mTvAction;

    /**
     * Created in providePresenters and read by every click handler, so clicks only work after the
     * base class has asked for the presenters.
     */
    private LoginContract.Presenter mPresenter;
    /** Code mode's enabling of the action button by the phone text; password mode ends it. */
    private Subscription mActionEnableSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the normal status bar.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mTitleBar.setActionOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The presenter gets both fields only when verifyForm returns STATUS_VALID; the presenter
        // then decides whether to log in or start sign-up.
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //验证表单是否正确
                if (mPresenter.verifyForm(mPhoneFormView.getText().toString(), mPassFormView.getText().toString()) == STATUS_VALID) {
                    //尝试登录或注册
                    mPresenter.loginOrSignUp(mPhoneFormView.getText().toString(), mPassFormView.getText().toString());
                }
            }
        });

        // The short platform keys sent here come back as loginType in handleUMengEvent, so the two
        // places must use the same strings.
        mQQLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loginBySNS("qq");
            }
        });
        mWechatLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loginBySNS("wx");
            }
        });
        mWeiboLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loginBySNS("wb");
            }
        });

        //处理登录按钮的变化
        mBtnLogin.setEnabled(false);
        //when 密码为空时，注册或登录按钮失效
        //when 手机号为空时，注册或登录按钮失效
        Observable.combineLatest(RxTextView.afterTextChangeEvents(mPhoneFormView), RxTextView.afterTextChangeEvents(mPassFormView),
                new Func2<TextViewAfterTextChangeEvent, TextViewAfterTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean call(TextViewAfterTextChangeEvent phoneFormTextChangeEvent, TextViewAfterTextChangeEvent passFormTextChangeEvent) {
                        // combineLatest emits only once both fields have emitted. RxTextView emits
                        // the current text as soon as it is subscribed, so the button state is set
                        // right away. The result is true while either field is empty.
                        return TextUtils.isEmpty(phoneFormTextChangeEvent.editable().toString()) || TextUtils.isEmpty(passFormTextChangeEvent.editable().toString());
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isEmpty) {
                        if (isEmpty) {
                            mBtnLogin.setEnabled(false);
                        } else {
                            mBtnLogin.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Does not call super, so back never just closes this screen. It opens MainActivity and
     * switches the home tab to Discover. The title bar action also comes through here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent().setClass(this, MainActivity.class);
        startActivity(intent);
        // The tab event is posted after startActivity so that MainActivity receives it as it comes
        // to the front.
        EventBus.getDefault().post(new ChangeHomeTabEvent(ChangeHomeTabEvent.TAB_DISCOVER));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter without filtering; it checks the request codes
        // itself.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected List<BasePresenter> providePresenters() {
        List<BasePresenter> presenters = new ArrayList<>();
        // The presenter gets the application-wide DataManager and this activity as its view;
        // attachView later attaches the view again.
        mPresenter = new LoginPresenter(DataManager.getInstance(getApplicationContext()), this);
        presenters.add(mPresenter);
        return presenters;
    }

    @Override
    protected void attachView() {
        mPresenter.attachView(this);
    }


    @Override
    public void showInvalidFormUI(int status) {
        // There is no default case, so unknown codes do nothing. Invalid phone or password only
        // show a toast and leave the button as it is.
        switch (status) {
            case STATUS_VALID:
                mBtnLogin.setEnabled(true);
                break;
            case STATUS_EMPTY:
                mBtnLogin.setEnabled(false);
                break;
            case STATUS_PHONE_INVALID:
                Toast.makeText(this, "手机号格式不对", Toast.LENGTH_SHORT).show();
                break;
            case STATUS_PASSWORD_INVALID:
                Toast.makeText(this, "密码格式不对", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void showBackground(String image) {
        // A null or empty URL keeps the layout's background; the placeholder and the error image
        // are the same drawable, so a failed load looks unchanged.
        if (!TextUtils.isEmpty(image)) {
            Glide.with(this).load(image).centerCrop()
                    .placeholder(R.drawable.pic_login_background)
                    .error(R.drawable.pic_login_background)
                    .into(new GlideDrawableViewBackgroundTarget(mBackgroundView));
        }
    }

    /**
     * Code mode makes the second field a numeric code input and turns the action button into "get
     * code", which is enabled only while the phone field is not empty.
     */
    @Override
    public void showUIWithCode() {
        mPassFormView.setHint(R.string.input_verification_code);
        mPassFormView.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Both fields are cleared before the watcher is added, so the watcher does not fire for
        // this clear; the login button's combineLatest still sees the empty fields and disables
        // the button.
        mPhoneFormView.setText("");
        mPassFormView.setText("");
        mPhoneFormView.setOnFocusChangeListener(null);
        mPhoneFormView.addTextChangedListener(actionEnableWatcher);

        mBtnAction.setText(R.string.get_code);
        mBtnAction.setOnClickListener(new View.OnClickListener() {
            // Only a phone number that passes verifyPhone triggers getCode; the countdown then
            // arrives through showGettingCodeUI and showGetCodeUI.
            @Override
            public void onClick(View v) {
                //验证手机号是否正确
                if (mPresenter.verifyPhone(mPhoneFormView.getText().toString()) == STATUS_VALID) {
                    //尝试获取验证码
                    mPresenter.getCode(mPhoneFormView.getText().toString());
                }
            }
        });

        // This subscription emits at once, so the action button starts disabled for the
        // just-cleared phone field. It is kept in the field so that password mode can end it.
        mActionEnableSubscription = RxTextView.afterTextChangeEvents(mPhoneFormView).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                if (TextUtils.isEmpty(textViewAfterTextChangeEvent.editable().toString())) {
                    mBtnAction.setEnabled(false);
                } else {
                    mBtnAction.setEnabled(true);
                }
            }
        });

        mTvHint.setText("想通过密码登录?");
        mTvAction.setText(R.string.click_here_underline);
        mTvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.switchPhoneMode(PHONE_MODE_PASSWORD);
            }
        });
    }

    @Override
    public void showUIWithPassword() {
        mPassFormView.setHint(R.string.input_password);
        mPassFormView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPhoneFormView.setText("");
        mPassFormView.setText("");
        // Fires on both gaining and losing focus and passes the current text, which may be empty,
        // to isPhoneExists.
        mPhoneFormView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mPresenter.isPhoneExists(mPhoneFormView.getText().toString());
            }
        });
        // Both enable hooks are removed before the button is forced on, so "forgot password" no
        // longer depends on the phone text.
        mPhoneFormView.removeTextChangedListener(actionEnableWatcher);
        mActionEnableSubscription.unsubscribe();
        mBtnAction.setEnabled(true);
        mBtnAction.setText(R.string.text_forget_password);
        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetActivity.class));
            }
        });

        mTvHint.setText("没注册?");
        mTvAction.setText(R.string.login_by_code_underline);
        mTvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.switchPhoneMode(PHONE_MODE_CODES);
            }
        });

    }

    //判断获取验证码按钮是否失效
    private SimpleTextWatcher actionEnableWatcher = new SimpleTextWatcher() {

        // Applies the same rule as the code-mode subscription: an empty phone field disables the
        // action button.
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            if (TextUtils.isEmpty(s.toString())) {
                mBtnAction.setEnabled(false);
            } else {
                mBtnAction.setEnabled(true);
            }
        }
    };

    /**
     * Ends a countdown by enabling the button again; the label is the first-time text only when
     * first is true.
     */
    @Override
    public void showGetCodeUI(boolean first) {
        mBtnAction.setEnabled(true);
        if (first) {
            mBtnAction.setText(R.string.get_code);
        } else {
            mBtnAction.setText(R.string.get_code_again);
        }
    }

    @Override
    public void showGettingCodeUI(String second) {
        // second is inserted before the suffix, so "60" gives "60S后可重新获取"; the button stays
        // disabled until showGetCodeUI.
        mBtnAction.setEnabled(false);
        mBtnAction.setText(String.format("%sS后可重新获取", second));
    }

    @Override
    public void onGetCodeSuccess() {
        // Moves focus to the code field so the user can type the code they received.
        mPassFormView.requestFocus();
        Toast.makeText(this, "获取验证码成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetCodeFailed(Throwable throwable) {
        // An APIException shows the server's message in the yellow toast; any other error shows a
        // generic retry message.
        if (throwable instanceof APIException) {
            APIException apiException = (APIException) throwable;
            ToastUtils.showYellowToast(this, apiException.message());
        } else {
            Toast.makeText(this, "获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoginSuccess(int loginMode, String loginType) {
        Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and removes the
        // activities above it.
        startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The account is updated before getUserId is read, so push registration uses the user who
        // just logged in.
        AccountManager.getInstance(getApplicationContext()).update();
        //注册用户账户，便于推送消息
        PushUtils.register(AccountManager.getInstance(getApplicationContext()).getUserId());
        //我的 Fragment 自动刷新
        EventBus.getDefault().post(new AutoRefreshEvent(AutoRefreshEvent.MY_FRAGMENT));
        handleUMengEvent(loginMode, loginType);
        // Closes the login screen after navigating, so back from main does not return here.
        finish();
    }

    /**
     * For example, loginMode 4 with loginType "5" logs "phone_verifyCode", and loginMode 3 with
     * "wx" logs "otherLogin". In phone mode loginType must be numeric text, or parseInt throws.
     * Unmatched combinations log nothing.
     */
    private void handleUMengEvent(int loginMode, String loginType) {
        if (loginMode == LOGIN_MODE_PHONE) {
            if (Integer.parseInt(loginType) == PHONE_MODE_CODES) {
                onUMengEvent("phone_verifyCode");
            } else if (Integer.parseInt(loginType) == PHONE_MODE_PASSWORD) {
                onUMengEvent("phone_password");
            }
        } else if (loginMode == LOGIN_MODE_SNS) {
            if (loginType.equals("wx")) {
                onUMengEvent("otherLogin");
            } else if (loginType.equals("qq")) {
                onUMengEvent("qqLogin");
            } else if (loginType.equals("wb")) {
                onUMengEvent("weiboLogin");
            }
        }
    }

    @Override
    public void onLoginFailed(Throwable throwable) {
        if (throwable instanceof APIException) {
            APIException apiException = (APIException) throwable;
            // Only the "UserPasswordError" code gets its own message; any other failure reaches
            // the generic toast below.
            if (apiException.code().equals("UserPasswordError")) {
                Toast.makeText(this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void jumpSignUpByPhone(String phone, String code) {
        // Hands the verified phone and code to ImproveInfoActivity so the new user can finish
        // registration there.
        ImproveInfoActivity.startByPhone(this, new RegisterUserInfo.PhoneUser(phone, code));
    }

    @Override
    public void jumpSignUpBySns(AuthorizedSnsInfo authorizedSnsInfo) {
        // The open type and id form the SnsUser record, and the full authorized info is passed
        // along with it.
        ImproveInfoActivity.startBySns(this, new RegisterUserInfo.SnsUser(authorizedSnsInfo.getOpenType(), authorizedSnsInfo.getOpenId()), authorizedSnsInfo);
    }
}
