/*
 * Gson target for a purchase-code reply: a success flag plus code and info strings, each bound to
 * a JSON key spelled like the field.
 */
package com.galneria.app.data.remote.response;

import com.google.gson.annotations.SerializedName;

public class BuyCodeResponse {

    @SerializedName("isSuccess")
    private boolean isSuccess;

    @SerializedName("buyCode")
    private String buyCode;

    @SerializedName("buyInfo")
    private String buyInfo;

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Sets the field that isSuccess() reads; when the key is absent from the JSON the flag stays
     * false.
     */
    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getBuyCode() {
        return buyCode;
    }

    public void setBuyCode(String buyCode) {
        this.buyCode = buyCode;
    }

    public String getBuyInfo() {
        return buyInfo;
    }

    public void setBuyInfo(String buyInfo) {
        this.buyInfo = buyInfo;
    }
}
