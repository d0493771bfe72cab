/*
 * Reads the phone or sign-in service user from the extras that startByPhone or startBySns set, and
 * pre-fills the nick and gender from the service info. On a tap it checks the form, encrypts the
 * user part and sends a SignUpRequest through LoginRepository. Success stores the account and the
 * login user, brings back MainActivity and notifies other screens. Failure re-enables the button
 * and shows a toast. The pending request sits in a CompositeSubscription that onDestroy
 * unsubscribes.
 */
package com.galneria.app.ui.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.galneria.app.MainActivity;
import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.LoginRepository;
import com.galneria.app.data.account.AccountManager;
import com.galneria.app.data.event.AutoRefreshEvent;
import com.galneria.app.data.model.AuthorizedSnsInfo;
import com.galneria.app.data.model.RegisterUserInfo;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.request.SignUpRequest;
import com.galneria.app.data.remote.response.LoginUserResponse;
import com.galneria.app.data.security.AES;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.PushUtils;
import com.galneria.app.widget.MTitleBar;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Sign-up of a phone or sign-in service account that the server does not know yet: the new
 * user's nick and gender, then signUp. An account from a sign-in service starts with the nick,
 * gender and avatar that the service gave.
 */
public class ImproveInfoActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;
    @BindView(R.id.et_nick)
    EditText mEtNick;
    @BindView(R.id.rg_gender)
    RadioGroup mRgGender;
    @BindView(R.id.btn_sign_up)
    Button mBtnSignUp;

    /**
     * Set in onCreate; signUp and onSignUpSuccess use it for the AES key, the request and storing
     * the account.
     */
    private LoginRepository mLoginRepository;
    /**
     * Holds the sign-up request so that onDestroy can unsubscribe it.
     */
    private CompositeSubscription mSubscriptions;

    /**
     * Each starter puts only one of mPhoneUser and mSnsUser in the intent. Both sign-up steps take
     * the phone path whenever mPhoneUser is non-null, and the sns path otherwise.
     */
    private RegisterUserInfo.PhoneUser mPhoneUser;
    private RegisterUserInfo.SnsUser mSnsUser;
    /**
     * Non-null only through startBySns; it gives the prefilled nick and gender and the avatar sent
     * with the request.
     */
    private AuthorizedSnsInfo mSnsInfo;

    /**
     * phoneUser carries the phone, with its country code, and the verification code it was given.
     */
    public static void startByPhone(Activity activity, RegisterUserInfo.PhoneUser phoneUser) {
        Intent starter = new Intent(activity, ImproveInfoActivity.class);
        // The extra names here must match the ones onCreate reads.
        starter.putExtra("phone_user", phoneUser);
        activity.startActivity(starter);
    }

    public static void startBySns(Activity activity, RegisterUserInfo.SnsUser snsUser, AuthorizedSnsInfo snsInfo) {
        Intent starter = new Intent(activity, ImproveInfoActivity.class);
        starter.putExtra("sns_user", snsUser);
        starter.putExtra("sns_info", snsInfo);
        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_info);
        ButterKnife.bind(this);
        mLoginRepository = DataManager.getInstance(getApplicationContext());
        mSubscriptions = new CompositeSubscription();
        // An extra that the starter did not set reads back as null.
        mPhoneUser = getIntent().getParcelableExtra("phone_user");
        mSnsUser = getIntent().getParcelableExtra("sns_user");
        mSnsInfo = getIntent().getParcelableExtra("sns_info");

        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (mSnsInfo != null) {
            mEtNick.setText(mSnsInfo.getNick());
            // A service gender other than 1 or 2 leaves no button checked, so signUp asks the user
            // to pick one.
            if (mSnsInfo.getGender() == 1) {
                mRgGender.check(R.id.rb_male);
            } else if (mSnsInfo.getGender() == 2) {
                mRgGender.check(R.id.rb_female);
            }
        }
        mBtnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
    }

    private void signUp() {
        // The nick is trimmed first, so a nick of only spaces counts as empty and no request is
        // sent.
        String nick = mEtNick.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        // Gender 1 is male and 2 female, as the sign-in services give it.
        int gender;
        // getCheckedRadioButtonId gives -1 when nothing is checked, which falls through to the
        // else branch.
        if (mRgGender.getCheckedRadioButtonId() == R.id.rb_male) {
            gender = 1;
        } else if (mRgGender.getCheckedRadioButtonId() == R.id.rb_female) {
            gender = 2;
        } else {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
            return;
        }

        // The user part travels AES-encrypted with the key from systemInfo, as at login.
        String user;
        try {
            // Whichever user object is present is turned into JSON and encrypted. If getting the
            // key or encrypting throws, a toast is shown and nothing is sent.
            String json = new Gson().toJson(mPhoneUser != null ? mPhoneUser : mSnsUser);
            user = AES.encrypt(json, mLoginRepository.getAESKey());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a sign-in service account sends an avatar; a phone sign-up sends null.
        String avatar = mSnsInfo != null ? mSnsInfo.getAvatar() : null;

        // Disabled so a second tap can't send another request while one is pending. Only the error
        // path turns it back on, since success finishes the activity.
        mBtnSignUp.setEnabled(false);
        // observeOn moves both callbacks to the main thread, because they touch views and show
        // toasts.
        mSubscriptions.add(mLoginRepository.signUp(new SignUpRequest(user, nick, avatar, gender))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LoginUserResponse>() {
                    @Override
                    public void call(LoginUserResponse response) {
                        onSignUpSuccess(response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        mBtnSignUp.setEnabled(true);
                        // An APIException shows the server's own message; any other error shows a
                        // fixed message.
                        if (throwable instanceof APIException) {
                            Toast.makeText(ImproveInfoActivity.this, ((APIException) throwable).message(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ImproveInfoActivity.this, "注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * The new user is signed in as after a login: the account is stored, then the home screen
     * comes back with the Mine tab refreshed.
     */
    private void onSignUpSuccess(LoginUserResponse response) {
        // The account is saved by phone number, or by the service's open type and open id, before
        // the login response is stored.
        if (mPhoneUser != null) {
            mLoginRepository.savePhoneAccount(mPhoneUser.getPhone());
        } else {
            mLoginRepository.saveSnsAccount(mSnsUser.getOpenType(), mSnsUser.getOpenId());
        }
        mLoginRepository.saveLoginUser(response);
        Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
        // CLEAR_TOP brings back an existing MainActivity and closes the screens stacked above it.
        // The finish() at the end closes this screen as well.
        startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // AccountManager is updated before its user id is read for push registration.
        AccountManager.getInstance(getApplicationContext()).update();
        PushUtils.register(AccountManager.getInstance(getApplicationContext()).getUserId());
        EventBus.getDefault().post(new AutoRefreshEvent(AutoRefreshEvent.MY_FRAGMENT));
        onUMengEvent(mPhoneUser != null ? "phone_signUp" : "sns_signUp");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing drops a sign-up that is still in flight, so its callbacks never touch the
        // views of this destroyed activity.
        mSubscriptions.unsubscribe();
    }
}
