package com.galneria.app.data.remote.response;

/**
 * A ticket worth coin coins, usable until expireAt (epoch milliseconds).
 */
public class TicketResponse {

    private String ticketId;
    private String title;
    private int coin;
    private long expireAt;

    public String getTicketId() {
        return ticketId;
    }

    public String getTitle() {
        return title;
    }

    public int getCoin() {
        return coin;
    }

    public long getExpireAt() {
        return expireAt;
    }
}
