package com.galneria.app.data.remote.response;

/**
 * A user card of the Discover grid; image is the card picture.
 */
public class HotUserResponse {

    private String userId;
    private String nick;
    private String avatar;
    private String image;
    private int gender;
    private int age;
    private boolean isHot;

    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getImage() {
        return image;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public boolean isHot() {
        return isHot;
    }
}
