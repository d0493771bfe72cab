package com.galneria.app.data.remote.response;

public class MessageResponse {

    private String title;
    private String text;
    private String image;
    private long createAt;
    private JumpResponse jump;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public long getCreateAt() {
        return createAt;
    }

    public JumpResponse getJump() {
        return jump;
    }
}
