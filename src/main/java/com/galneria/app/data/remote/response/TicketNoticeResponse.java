package com.galneria.app.data.remote.response;

public class TicketNoticeResponse {

    private String notice;

    public String getNotice() {
        return notice;
    }
}
