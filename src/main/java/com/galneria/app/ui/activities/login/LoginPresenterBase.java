package com.galneria.app.ui.activities.login;

import com.galneria.app.ui.base.BasePresenter;

/**
 * What the login and forget-password presenters share: requesting a verification code for a
 * phone.
 */
public interface LoginPresenterBase extends BasePresenter<LoginViewBase> {

    void getCode(String phone);
}
