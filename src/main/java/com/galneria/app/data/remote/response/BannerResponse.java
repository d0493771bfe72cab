/*
 * Holds a banner's image and its JumpResponse, exposed only through getters.
 */
package com.galneria.app.data.remote.response;

public class BannerResponse {

    private String image;
    private JumpResponse jump;

    public String getImage() {
        return image;
    }

    public JumpResponse getJump() {
        return jump;
    }
}
