package com.galneria.app.data.remote.response;

/**
 * Envelope of every API answer: {"meta": {...}, "data": ...}. meta is present only when the call
 * failed, and then carries the error code and message (sent with HTTP 200, so the code reaches the
 * app). ResponseTransformer turns it into an APIException and otherwise hands data on.
 */
public class Response<T> {

    private MetaResponse meta;
    private T data;

    public MetaResponse getMeta() {
        return meta;
    }

    public T getData() {
        return data;
    }
}
