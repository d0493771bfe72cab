package com.galneria.app.data.remote.response;

public class ExistResponse {

    private boolean isExists;

    public boolean isExists() {
        return isExists;
    }
}
