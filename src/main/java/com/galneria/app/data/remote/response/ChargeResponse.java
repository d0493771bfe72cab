package com.galneria.app.data.remote.response;

/**
 * charge is the JSON text of the payment charge handed to the billing SDK.
 */
public class ChargeResponse {

    private String charge;

    public String getCharge() {
        return charge;
    }
}
