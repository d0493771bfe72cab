package com.galneria.app.data.remote.response;

public class SearchUserResponse {

    private String userId;
    private String nick;
    private String avatar;
    private int gender;
    private boolean isHot;
    private String desc;

    public String getUserId() {
        return userId;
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

    public boolean isHot() {
        return isHot;
    }

    public String getDesc() {
        return desc;
    }
}
