package com.galneria.app.data.remote.response;

import java.util.List;

/**
 * A page of one message type; fans, when present, sums up new fans.
 */
public class AllMessageResponse {

    private MessageResponse fans;
    private List<MessageResponse> msgs;

    public MessageResponse getFans() {
        return fans;
    }

    public List<MessageResponse> getMsgs() {
        return msgs;
    }
}
