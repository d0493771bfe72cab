package com.galneria.app.data.remote.request;

/**
 * Body of signUp: user is the AES-encrypted JSON of a RegisterUserInfo.PhoneUser or SnsUser, the rest
 * is the new profile.
 */
public class SignUpRequest {

    private String user;
    private String nick;
    private String avatar;
    private int gender;

    public SignUpRequest(String user, String nick, String avatar, int gender) {
        this.user = user;
        this.nick = nick;
        this.avatar = avatar;
        this.gender = gender;
    }

    public String getUser() {
        return user;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }
}
