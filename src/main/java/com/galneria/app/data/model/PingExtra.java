package com.galneria.app.data.model;

/**
 * The billing SDK's answer, sent along with the confirmation.
 */
public class PingExtra {

    private String result;
    private String errorMsg;
    private String extraMsg;

    public PingExtra(String result, String errorMsg, String extraMsg) {
        this.result = result;
        this.errorMsg = errorMsg;
        this.extraMsg = extraMsg;
    }

    public String getResult() {
        return result;
    }
}
