/*
 * Holds the rule id and channel for a charge-creation request; both are set once in the
 * constructor and read through getters.
 */
package com.galneria.app.data.remote.request;

public class CreateChargeRequest {
    private String ruleId;
    private String channel;
    /**
     * Fixed at 1 for every instance; no constructor argument, getter or setter touches it.
     */
    private final int version = 1;

    public CreateChargeRequest(String ruleId, String channel) {
        this.ruleId = ruleId;
        this.channel = channel;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getChannel() {
        return channel;
    }
}
