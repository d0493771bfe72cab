package com.galneria.app.data.remote.response;

/**
 * Background image URL of the login screen.
 */
public class LoginAdResponse {

    private String ad;

    public String getAd() {
        return ad;
    }
}
