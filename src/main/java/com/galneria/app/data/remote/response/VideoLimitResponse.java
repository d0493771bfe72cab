package com.galneria.app.data.remote.response;

public class VideoLimitResponse {

    private int count;

    public int getCount() {
        return count;
    }
}
