package com.galneria.app.data.remote.response;

public class ShareUrlResponse {

    private String url;

    public String getUrl() {
        return url;
    }
}
