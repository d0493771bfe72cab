package com.galneria.app.data.remote.response;

/**
 * The signed-in user: DataManager.saveLoginUser stores both values.
 */
public class LoginUserResponse {

    private String userId;
    private String accessToken;

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
