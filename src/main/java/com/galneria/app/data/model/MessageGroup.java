/*
 * Pairs a fixed message type, title and icon, set at construction, with the newest text and the
 * unread count, which setters change afterwards.
 */
package com.galneria.app.data.model;

/**
 * A row of the message tab: one message type with its newest text and unread count.
 */
public class MessageGroup {

    private int groupType;
    private String title;
    private int icon;
    /**
     * Null and 0 until their setters run, so a freshly built row shows no text and no unread
     * count.
     */
    private String newMessage;
    private int unreadCount;

    public MessageGroup(int groupType, String title, int icon) {
        this.groupType = groupType;
        this.title = title;
        this.icon = icon;
    }

    public int getGroupType() {
        return groupType;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getNewMessage() {
        return newMessage;
    }

    public void setNewMessage(String newMessage) {
        this.newMessage = newMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
