package com.galneria.app.data.model;

import com.galneria.app.data.remote.response.MessageResponse;

/**
 * A row of a notification list: type 0 is the new-fans entry, 1 a message.
 */
public class NotificationItem {

    private int type;
    private MessageResponse message;

    public NotificationItem(int type, MessageResponse message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public MessageResponse getMessage() {
        return message;
    }
}
