/*
 * Pairs the forget-password view, which hears whether the password reset worked, with a presenter
 * that checks the form and then asks for the reset with phone, code and new password.
 */
package com.galneria.app.ui.activities.login;

/**
 * Contract between ForgetActivity and ForgetPresenter.
 */
public interface ForgetContract {
    interface View extends LoginViewBase {
        void onFindPasswordSuccess();

        void onFindPasswordFailed(Throwable throwable);
    }

    interface Presenter extends LoginPresenterBase {
        /**
         * Returns a LoginActivity STATUS_* value.
         */
        int verifyForm(CharSequence phone, CharSequence code, CharSequence newPassword);

        void findPassword(String phone, String code, String newPassword);
    }
}
