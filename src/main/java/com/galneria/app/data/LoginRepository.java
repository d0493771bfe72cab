package com.galneria.app.data;

import com.galneria.app.data.remote.request.SignUpRequest;
import com.galneria.app.data.remote.response.ExistResponse;
import com.galneria.app.data.remote.response.LoginAdResponse;
import com.galneria.app.data.remote.response.LoginUserResponse;
import com.galneria.app.data.remote.response.SuccessResponse;

import rx.Observable;

/**
 * Sign-in, sign-up, verification codes and the phone of an account. The save and key methods are
 * synchronous; the rest return Observables.
 */
public interface LoginRepository {

    /**
     * The key that encrypts the user payloads of login and signUp.
     */
    String getAESKey();

    void saveLoginUser(LoginUserResponse user);

    void savePhoneAccount(String phone);

    void saveSnsAccount(String openType, String openId);

    Observable<LoginAdResponse> getLoginBackground();

    Observable<ExistResponse> isPhoneExists(String phone);

    /**
     * type is the scenario: 1 sign-up, 2 forgotten password, 3 bind phone, 4 login.
     */
    Observable<SuccessResponse> getCode(String phone, int type);

    /**
     * user is the AES-encrypted JSON of a LoginUserInfo user.
     */
    Observable<LoginUserResponse> login(String user);

    Observable<LoginUserResponse> signUp(SignUpRequest request);

    Observable<SuccessResponse> findPassword(String phone, String password, String verifyCode);

    Observable<SuccessResponse> bindPhone(String phone, String password, String verifyCode);
}
