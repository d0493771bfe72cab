/*
 * Gson target for new-message summaries, split into system, deal, social and funding categories,
 * each a MessageEntity with a text and a count. If a category key is missing from the JSON, its
 * field stays null, so callers must check before reading text or count.
 */
package com.galneria.app.data.remote.response;

import com.google.gson.annotations.SerializedName;

public class NewMessageResponse {
    @SerializedName("system")
    private MessageEntity system;
    @SerializedName("deal")
    private MessageEntity deal;
    @SerializedName("social")
    private MessageEntity social;
    @SerializedName("funding")
    private MessageEntity funding;


    public MessageEntity getSystem() {
        return system;
    }

    public void setSystem(MessageEntity system) {
        this.system = system;
    }

    public MessageEntity getDeal() {
        return deal;
    }

    public void setDeal(MessageEntity deal) {
        this.deal = deal;
    }

    public MessageEntity getSocial() {
        return social;
    }

    public void setSocial(MessageEntity social) {
        this.social = social;
    }

    public MessageEntity getFunding() {
        return funding;
    }

    public void setFunding(MessageEntity funding) {
        this.funding = funding;
    }

    public static class MessageEntity {
        private String text;
        private int count;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
