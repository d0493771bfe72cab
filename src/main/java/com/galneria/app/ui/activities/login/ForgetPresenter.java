/*
 * Presenter for a password reset screen: it checks the form, asks the repository for a
 * verification code and submits the new password, reporting each outcome to the attached view.
 * attachView must come before verifyForm, which calls the view with no null check. The network
 * callbacks and the 60-second resend timer do check for a null view, so results arriving after
 * detachView are dropped. All requests share one CompositeSubscription, which detachView ends.
 */
package com.galneria.app.ui.activities.login;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galneria.app.data.LoginRepository;
import com.galneria.app.data.remote.response.SuccessResponse;
import com.galneria.app.utils.PhoneUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class ForgetPresenter implements ForgetContract.Presenter {
    private final LoginRepository mLoginRepository;
    private ForgetContract.View mForgetView;
    private final CompositeSubscription mSubscriptions;

    public ForgetPresenter(@NonNull LoginRepository repository){
        mLoginRepository = repository;
        mSubscriptions = new CompositeSubscription();
    }

    // Form status: 0 ok, 1 empty field, 3 invalid phone, 4 invalid password
    @Override
    public int verifyForm(CharSequence phone, CharSequence code, CharSequence newPassword) {
        int formStatus = LoginActivity.STATUS_VALID;

        // The checks run in order and stop at the first that fails, so an empty field hides a bad
        // phone, and a bad phone hides a bad password.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(newPassword)){
            formStatus = LoginActivity.STATUS_EMPTY;
        } else if (!PhoneUtils.isValidNumber(phone.toString())){
            formStatus = LoginActivity.STATUS_PHONE_INVALID;
        } else if (!PhoneUtils.isValidPassword(newPassword)){
            formStatus = LoginActivity.STATUS_PASSWORD_INVALID;
        }

        // The view is told the status even when the form is valid, so it can clear any earlier
        // error.
        mForgetView.showInvalidFormUI(formStatus);
        return formStatus;
    }

    @Override
    public void findPassword(String phone, String code, String newPassword) {
        // The phone gets its country code first. The repository takes the new password before the
        // code, the reverse of this method's parameter order.
        mSubscriptions.add(mLoginRepository.findPassword(PhoneUtils.getNumberWithCountryCode(phone), newPassword, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse response) {
                        if (response.isSuccess() && mForgetView != null){
                            mForgetView.onFindPasswordSuccess();
                        } else if (mForgetView != null){
                            // A refusal that raises no error fails with no throwable.
                            mForgetView.onFindPasswordFailed(null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mForgetView != null){
                            mForgetView.onFindPasswordFailed(throwable);
                        }
                    }
                }));
    }

    @Override
    public void getCode(String phone) {
        // The countdown starts before the request and keeps running whatever the result, so the
        // resend control stays locked for 60 seconds even after a failure.
        mTimer.start();
        mSubscriptions.add(mLoginRepository.getCode(PhoneUtils.getNumberWithCountryCode(phone), 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse response) {
                        if (mForgetView != null){
                            if (response.isSuccess()) {
                                mForgetView.onGetCodeSuccess();
                            } else {
                                mForgetView.onGetCodeFailed(null);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        if (mForgetView != null){
                            mForgetView.onGetCodeFailed(throwable);
                        }
                    }
                }));
    }

    /**
     * Ticks every second for 60 seconds and shows whole seconds left. For example, 59,400 ms
     * remaining shows "59" through integer division. On finish the get-code control comes back.
     */
    private CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (mForgetView != null){
                mForgetView.showGettingCodeUI(String.valueOf(millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {
            if (mForgetView != null){
                mForgetView.showGetCodeUI(false);
            }
        }
    };

    @Override
    public void attachView(LoginViewBase view) {
        mForgetView = (ForgetContract.View) view;
    }

    @Override
    public void detachView() {
        mForgetView = null;
        // A CompositeSubscription, once unsubscribed, unsubscribes anything added later at once,
        // so requests made after this get no callbacks even if a view is attached again.
        mSubscriptions.unsubscribe();
    }
}
