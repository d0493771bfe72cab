package com.galneria.app.ui.activities.login;

import com.galneria.app.ui.base.BaseView;

/**
 * What the login and forget-password screens share: the form check result and the
 * verification code button states.
 */
public interface LoginViewBase extends BaseView {

    /**
     * status is a LoginActivity STATUS_* value.
     */
    void showInvalidFormUI(int status);

    /**
     * second is the whole seconds left before a new code can be requested, as text.
     */
    void showGettingCodeUI(String second);

    void showGetCodeUI(boolean first);

    void onGetCodeSuccess();

    void onGetCodeFailed(Throwable throwable);
}
