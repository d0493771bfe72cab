package com.galneria.app.data.remote;

import com.galneria.app.data.remote.response.MetaResponse;

/**
 * An error the API answered with, or one the app raises in the same form (for example
 * NoMoreDataError).
 */
public class APIException extends RuntimeException {

    private final MetaResponse mMeta;

    public APIException(MetaResponse meta) {
        super(meta.getCode() + ": " + meta.getMessage());
        mMeta = meta;
    }

    public String code() {
        return mMeta.getCode();
    }

    public String message() {
        return mMeta.getMessage();
    }
}
