/*
 * Defines the calls between the login screen and its presenter, each side extending a shared base.
 * The view receives results and mode changes; the presenter takes form checks, login actions, mode
 * switches and forwarded activity results.
 */
package com.galneria.app.ui.activities.login;

import android.content.Intent;

import com.galneria.app.data.model.AuthorizedSnsInfo;

public interface LoginContract {
    interface View extends LoginViewBase {
        void onLoginSuccess(int loginMode, String loginType);

        void onLoginFailed(Throwable throwable);

        void jumpSignUpByPhone(String phone, String code);

        void jumpSignUpBySns(AuthorizedSnsInfo authorizedSnsInfo);

        void showBackground(String image);

        void showUIWithCode();

        void showUIWithPassword();
    }

    interface Presenter extends LoginPresenterBase {

        /**
         * Returns one of LoginActivity's STATUS_* codes, and the caller goes ahead only on
         * STATUS_VALID.
         */
        int verifyForm(CharSequence phone, CharSequence code);

        int verifyPhone(CharSequence phone);

        void loginOrSignUp(String phoneStr, String passStr);

        void loginBySNS(String value);

        void getBackground();

        void switchPhoneMode(int mode);

        void isPhoneExists(String phone);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
