package com.galneria.app.data.remote.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A charge rule: amount in cents buys coin, plus ticketCount tickets.
 */
public class RuleResponse implements Parcelable {

    private String id;
    private String icon;
    private int coin;
    private int ticketCount;
    private int amount;
    private boolean isFirst;
    private boolean isAvailable;

    public RuleResponse() {
    }

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public int getCoin() {
        return coin;
    }

    public int getTicketCount() {
        return ticketCount;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads the values back in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.icon);
        dest.writeInt(this.coin);
        dest.writeInt(this.ticketCount);
        dest.writeInt(this.amount);
        dest.writeByte(this.isFirst ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAvailable ? (byte) 1 : (byte) 0);
    }

    protected RuleResponse(Parcel in) {
        this.id = in.readString();
        this.icon = in.readString();
        this.coin = in.readInt();
        this.ticketCount = in.readInt();
        this.amount = in.readInt();
        this.isFirst = in.readByte() != 0;
        this.isAvailable = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RuleResponse> CREATOR = new Parcelable.Creator<RuleResponse>() {
        @Override
        public RuleResponse createFromParcel(Parcel source) {
            return new RuleResponse(source);
        }

        @Override
        public RuleResponse[] newArray(int size) {
            return new RuleResponse[size];
        }
    };
}
