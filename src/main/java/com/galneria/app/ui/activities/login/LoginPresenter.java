/*
 * Presents the login screen: it checks whether a phone number is registered, requests verification
 * codes, and logs users in by phone code, phone password or a social account, then reports the
 * outcome to an attached view. attachView must come first, since it stores the view, defaults to
 * phone login with codes and loads the background. A successful existence check records mMode,
 * which loginOrSignUp reads to choose between a sign-up redirect and a login request. Each login
 * request is a JSON user object, AES-encrypted with the repository key and handled by
 * UserSubscriber, which reads the phone or social fields stored beforehand. All requests live in
 * one CompositeSubscription that detachView ends.
 */
package com.galneria.app.ui.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galneria.app.common.logging.MLog;
import com.galneria.app.data.LoginRepository;
import com.galneria.app.data.model.AuthorizedSnsInfo;
import com.galneria.app.data.model.LoginUserInfo;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.SnsAuthHelper;
import com.galneria.app.data.remote.response.LoginUserResponse;
import com.galneria.app.data.remote.response.MetaResponse;
import com.galneria.app.data.security.AES;
import com.galneria.app.utils.PhoneUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class LoginPresenter implements LoginContract.Presenter {

    private static final String TAG = "LoginPresenter";

    private final CompositeSubscription mSubscriptions;
    private final LoginRepository mLoginRepository;
    private final SnsAuthHelper mSnsAuthHelper;

    private LoginContract.View mLoginView;

    private String mLoginPhone;
    private String mLoginCode;
    private String mSnsType;
    private String mSnsId;
    private AuthorizedSnsInfo mAuthorizedSnsInfo;

    // 1 = phone not registered (sign up), 2 = phone registered (login)
    private int mMode;
    // 3 = login by SNS, 4 = login by phone
    private int mLoginMode;
    // 5 = phone with verification code, 6 = phone with password
    private int mPhoneMode;

    /**
     * Counts down 60 seconds in one-second ticks for code resend; for example 59400 ms left shows
     * "59", because the division truncates. Both callbacks update the view only in code mode, so
     * switching to password mode hides the countdown while the timer keeps running.
     */
    private CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (mLoginView != null && mPhoneMode == LoginActivity.PHONE_MODE_CODES) {
                mLoginView.showGettingCodeUI(String.valueOf(millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {
            if (mLoginView != null && mPhoneMode == LoginActivity.PHONE_MODE_CODES) {
                mLoginView.showGetCodeUI(false);
            }
        }
    };

    /**
     * The SnsAuthHelper is created from the activity passed here, and the presenter then uses it
     * for all social authorization and activity-result forwarding.
     */
    public LoginPresenter(@NonNull LoginRepository loginRepository, Activity activity) {
        this.mLoginRepository = loginRepository;
        this.mSubscriptions = new CompositeSubscription();
        this.mSnsAuthHelper = new SnsAuthHelper(activity);
    }

    @Override
    public void getBackground() {
        // Failures are only printed; the view keeps whatever background it had.
        mSubscriptions.add(
                mLoginRepository.getLoginBackground()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(loginAdResponse -> {
                            if (mLoginView != null) {
                                mLoginView.showBackground(loginAdResponse.getAd());
                            }
                        }, Throwable::printStackTrace));
    }

    @Override
    public void isPhoneExists(String phone) {
        // Only records whether the number is registered; the view is not notified. mMode stays
        // unchanged on error, so loginOrSignUp still sees the previous value, or 0 if no check has
        // succeeded.
        mSubscriptions.add(
                mLoginRepository.isPhoneExists(PhoneUtils.getNumberWithCountryCode(phone))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(existResponse -> {
                            if (!existResponse.isExists()) {
                                mMode = LoginActivity.MODE_SIGN_UP;
                            } else {
                                mMode = LoginActivity.MODE_SIGN_IN;
                            }
                        }, Throwable::printStackTrace));
    }

    @Override
    public int verifyPhone(CharSequence phone) {
        // Later checks overwrite earlier ones, so the returned status reflects the last failing
        // check, and the view is shown that same status. The view must be attached before this is
        // called.
        int status = LoginActivity.STATUS_VALID;
        if (TextUtils.isEmpty(phone)) {
            status = LoginActivity.STATUS_EMPTY;
        }

        if (!PhoneUtils.isValidNumber(phone.toString())) {
            status = LoginActivity.STATUS_PHONE_INVALID;
        }

        mLoginView.showInvalidFormUI(status);

        return status;
    }

    @Override
    public int verifyForm(CharSequence phone, CharSequence pass) {
        // Same overwrite order as verifyPhone, with the password rule applied only in password
        // mode; if both phone and password are invalid, STATUS_PASSWORD_INVALID is what is
        // returned.
        int status = LoginActivity.STATUS_VALID;
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pass)) {
            status = LoginActivity.STATUS_EMPTY;
        }

        if (!PhoneUtils.isValidNumber(phone.toString())) {
            status = LoginActivity.STATUS_PHONE_INVALID;
        }

        if (mPhoneMode == LoginActivity.PHONE_MODE_PASSWORD && !PhoneUtils.isValidPassword(pass)) {
            status = LoginActivity.STATUS_PASSWORD_INVALID;
        }
        mLoginView.showInvalidFormUI(status);

        return status;
    }

    @Override
    public void switchPhoneMode(int mode) {
        // The mode is stored before the view switches layout, so the timer callbacks and
        // verifyForm immediately follow the new mode; values other than the two known modes are
        // stored but change no UI.
        mPhoneMode = mode;
        if (mode == LoginActivity.PHONE_MODE_CODES) {
            mLoginView.showUIWithCode();
        } else if (mode == LoginActivity.PHONE_MODE_PASSWORD) {
            mLoginView.showUIWithPassword();
        }
    }

    @Override
    public void getCode(String phone) {
        // The countdown starts before the request, so it runs even when the request later fails.
        mTimer.start();
        mSubscriptions.add(
                mLoginRepository.isPhoneExists(PhoneUtils.getNumberWithCountryCode(phone))
                        .flatMap(resp -> {
                            int scenario;
                            if (!resp.isExists()) {
                                scenario = 1;
                                mMode = LoginActivity.MODE_SIGN_UP;
                            } else {
                                scenario = 4;
                                mMode = LoginActivity.MODE_SIGN_IN;
                            }
                            return mLoginRepository.getCode(PhoneUtils.getNumberWithCountryCode(phone), scenario);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(successResponse -> {
                                    // A response with isSuccess false leaves the view untouched;
                                    // only an error reaches onGetCodeFailed.
                                    if (mLoginView != null && successResponse.isSuccess()) {
                                        mLoginView.onGetCodeSuccess();
                                    }
                                },
                                throwable -> {
                                    throwable.printStackTrace();
                                    if (mLoginView != null) {
                                        mLoginView.onGetCodeFailed(throwable);
                                    }
                                }));
    }

    @Override
    public void loginOrSignUp(String phone, String pass) {
        // While mMode is still 0 (no existence check has succeeded), the login fails.
        if (mMode == 0) {
            mLoginView.onLoginFailed(null);
        }

        // The checks are independent ifs and none returns early, so the mMode == 0 case above
        // reports failure and then matches neither branch below. In code mode an unregistered
        // number goes straight to phone sign-up with the code. In password mode a local
        // APIException carrying the same "UserNotFoundError" code the server uses is built
        // instead.
        if (mMode == LoginActivity.MODE_SIGN_UP) {
            if (mPhoneMode == LoginActivity.PHONE_MODE_CODES) {
                mLoginView.jumpSignUpByPhone(PhoneUtils.getNumberWithCountryCode(phone), pass);
            } else {
                MetaResponse metaResponse = new MetaResponse();
                metaResponse.setCode("UserNotFoundError");
                metaResponse.setMessage("用户不存在");
                mLoginView.onLoginFailed(new APIException(metaResponse));
            }
        }

        if (mMode == LoginActivity.MODE_SIGN_IN) {
            if (mPhoneMode == LoginActivity.PHONE_MODE_CODES) {
                loginByCode(PhoneUtils.getNumberWithCountryCode(phone), pass);
            } else if (mPhoneMode == LoginActivity.PHONE_MODE_PASSWORD) {
                loginByPassword(PhoneUtils.getNumberWithCountryCode(phone), pass);
            }
        }
    }

    /**
     * Stores the phone and code so that UserSubscriber can pass them to jumpSignUpByPhone if the
     * server replies UserNotFoundError, and so that saveLoginInfo can save the phone after
     * success.
     */
    private void loginByCode(String phone, String code) {
        mLoginMode = LoginActivity.LOGIN_MODE_PHONE;
        mPhoneMode = LoginActivity.PHONE_MODE_CODES;
        mLoginPhone = phone;
        mLoginCode = code;

        MLog.d(TAG, "loginByCode phone = %s", phone);
        String json = new Gson().toJson(new LoginUserInfo.PhoneCodeUser(phone, code));
        loginInternal(getEncodedUser(json));
    }

    /**
     * mLoginCode is not touched here, so a later UserNotFoundError redirect passes whatever code
     * an earlier call stored, or null.
     */
    private void loginByPassword(String phone, String password) {
        mLoginMode = LoginActivity.LOGIN_MODE_PHONE;
        mPhoneMode = LoginActivity.PHONE_MODE_PASSWORD;
        mLoginPhone = phone;

        MLog.d(TAG, "loginByPassword phone = %s", phone);
        String json = new Gson().toJson(new LoginUserInfo.PhonePasswordUser(phone, password));
        loginInternal(getEncodedUser(json));
    }

    @Override
    public void loginBySNS(String type) {
        mLoginMode = LoginActivity.LOGIN_MODE_SNS;
        // The map step records the authorized info, type and id for UserSubscriber and
        // saveLoginInfo, then builds the encrypted user. An open type other than the four handled
        // leaves json null, so getEncodedUser throws inside map and RxJava delivers that exception
        // to UserSubscriber.onError as a login failure.
        mSubscriptions.add(getAuthorizedInfo(type).map(authorizedSnsInfo -> {
            mAuthorizedSnsInfo = authorizedSnsInfo;
            String json = null;
            String openType = authorizedSnsInfo.getOpenType();
            MLog.d(TAG, "loginBySNS openType = %s,openId = %s", openType, authorizedSnsInfo.getOpenId());
            mSnsType = openType;
            mSnsId = authorizedSnsInfo.getOpenId();
            Gson gson = new Gson();
            if (openType.equals("wx")) {
                json = gson.toJson(LoginUserInfo.SnsUser.newWXUser(authorizedSnsInfo.getOpenId()));
            } else if (openType.equals("wb")) {
                json = gson.toJson(LoginUserInfo.SnsUser.newWBUser(authorizedSnsInfo.getOpenId()));
            } else if (openType.equals("qq")) {
                json = gson.toJson(LoginUserInfo.SnsUser.newQQUser(authorizedSnsInfo.getOpenId()));
            } else if (openType.equals("fb")) {
                json = gson.toJson(LoginUserInfo.SnsUser.newFBUser(authorizedSnsInfo.getOpenId()));
            }
            return getEncodedUser(json);
        }).flatMap(user -> mLoginRepository.login(user))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserSubscriber()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to the helper whose observables getAuthorizedInfo returns.
        mSnsAuthHelper.onActivityResult(requestCode, resultCode, data);
    }

    private Observable<AuthorizedSnsInfo> getAuthorizedInfo(String type) {
        // Handles "wx", "wb" and "qq"; any other type returns null.
        Observable<AuthorizedSnsInfo> observable = null;
        if (type.equals("wx")) {
            observable = mSnsAuthHelper.retrieveWxInfo();
        } else if (type.equals("wb")) {
            observable = mSnsAuthHelper.retrieveWbInfo();
        } else if (type.equals("qq")) {
            observable = mSnsAuthHelper.retrieveQQInfo();
        }
        return observable;
    }

    /**
     * An empty or null JSON string throws at once. An encryption exception is only printed, so
     * null is returned and passed on to the repository login call.
     */
    private String getEncodedUser(String user) {
        if (TextUtils.isEmpty(user)) {
            throw new NullPointerException("user json can not be empty");
        }

        String userInfo = null;
        try {
            userInfo = AES.encrypt(user, mLoginRepository.getAESKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userInfo;
    }

    private void loginInternal(String user) {
        // A new UserSubscriber is created for each request, because an RxJava Subscriber cannot be
        // reused once its subscription has ended.
        mSubscriptions.add(
                mLoginRepository.login(user)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new UserSubscriber()));
    }

    /**
     * Runs before saveLoginUser in onNext and relies on the fields set by loginByCode,
     * loginByPassword or loginBySNS for the current mLoginMode.
     */
    private void saveLoginInfo() {
        if (mLoginMode == LoginActivity.LOGIN_MODE_PHONE) {
            mLoginRepository.savePhoneAccount(mLoginPhone);
        } else if (mLoginMode == LoginActivity.LOGIN_MODE_SNS) {
            mLoginRepository.saveSnsAccount(mSnsType, mSnsId);
        }
    }

    @Override
    public void attachView(LoginViewBase view) {
        // The cast requires the attached view to implement LoginContract.View. The defaults set
        // here mean a fresh screen starts in phone mode with codes, whatever modes were active
        // before.
        this.mLoginView = (LoginContract.View) view;
        mLoginMode = LoginActivity.LOGIN_MODE_PHONE;
        switchPhoneMode(LoginActivity.PHONE_MODE_CODES);
        getBackground();
    }

    @Override
    public void detachView() {
        this.mLoginView = null;
        // After this, RxJava's CompositeSubscription immediately unsubscribes anything added
        // later, so requests started on this presenter no longer deliver results.
        mSubscriptions.unsubscribe();
    }

    /**
     * Routes login results for both phone and social flows and chooses its branch from mLoginMode,
     * which is read when the result arrives rather than when the request started.
     */
    private class UserSubscriber extends Subscriber<LoginUserResponse> {

        @Override
        public void onCompleted() {
            // ignore
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            if (mLoginView != null) {
                // Only an APIException with code "UserNotFoundError" becomes a sign-up redirect,
                // by phone or social data as the mode requires. Every other error, including the
                // one built locally in loginOrSignUp, is reported as a plain login failure.
                if (e instanceof APIException) {
                    APIException exception = (APIException) e;
                    if (exception.code().equals("UserNotFoundError")) {
                        if (mLoginMode == LoginActivity.LOGIN_MODE_PHONE) {
                            mLoginView.jumpSignUpByPhone(mLoginPhone, mLoginCode);
                        } else if (mLoginMode == LoginActivity.LOGIN_MODE_SNS) {
                            mLoginView.jumpSignUpBySns(mAuthorizedSnsInfo);
                        }
                    } else {
                        mLoginView.onLoginFailed(e);
                    }
                } else {
                    mLoginView.onLoginFailed(e);
                }
            }
        }

        @Override
        public void onNext(LoginUserResponse loginUserResponse) {
            // A null response or a detached view skips both saving and notification. In phone mode
            // the success callback gets the phone mode as its decimal string, and in social mode
            // it gets the stored open type.
            if (mLoginView != null && loginUserResponse != null) {
                saveLoginInfo();
                mLoginRepository.saveLoginUser(loginUserResponse);
                if (mLoginMode == LoginActivity.LOGIN_MODE_PHONE) {
                    mLoginView.onLoginSuccess(mLoginMode, String.valueOf(mPhoneMode));
                } else if (mLoginMode == LoginActivity.LOGIN_MODE_SNS) {
                    mLoginView.onLoginSuccess(mLoginMode, mSnsType);
                }
            }
        }
    }

}
