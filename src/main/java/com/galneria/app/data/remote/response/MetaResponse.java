package com.galneria.app.data.remote.response;

/**
 * Error part of a response: a code the screens compare against (for example
 * "NoMoreDataError") and a message they show.
 */
public class MetaResponse {

    private String code;
    private String message;

    public MetaResponse() {
    }

    public MetaResponse(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
