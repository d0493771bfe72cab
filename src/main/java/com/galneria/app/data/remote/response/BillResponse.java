package com.galneria.app.data.remote.response;

/**
 * One wallet record; coin is signed (income positive, spending negative).
 */
public class BillResponse {

    private String title;
    private int coin;
    private long createAt;

    public String getTitle() {
        return title;
    }

    public int getCoin() {
        return coin;
    }

    public long getCreateAt() {
        return createAt;
    }
}
