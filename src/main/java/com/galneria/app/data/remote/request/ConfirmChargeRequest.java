/*
 * Carries the charge id, order number, paid flag and extra string sent to confirm a charge; the
 * constructor sets all four and there are no setters, so callers can only read them back.
 */
package com.galneria.app.data.remote.request;

public class ConfirmChargeRequest {

    private String chargeId;
    private String orderNo;
    private boolean paid;
    private String pingExtra;

    public ConfirmChargeRequest(String chargeId, String orderNo, boolean paid, String pingExtra) {
        this.chargeId = chargeId;
        this.orderNo = orderNo;
        this.paid = paid;
        this.pingExtra = pingExtra;
    }

    public String getChargeId() {
        return chargeId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public boolean isPaid() {
        return paid;
    }

    public String getPingExtra() {
        return pingExtra;
    }
}
