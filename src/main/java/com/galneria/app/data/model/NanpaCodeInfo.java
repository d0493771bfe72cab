/*
 * Holds a bought contact as three strings set once in the constructor. It parcels them so the
 * record can be passed to another screen.
 */
package com.galneria.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bought contact: its code, the contact itself and its type (wx, qq or phone).
 */
public class NanpaCodeInfo implements Parcelable {

    private String buyCode;
    private String buyInfo;
    private String type;

    public NanpaCodeInfo(String buyCode, String buyInfo, String type) {
        this.buyCode = buyCode;
        this.buyInfo = buyInfo;
        this.type = type;
    }

    public String getBuyCode() {
        return buyCode;
    }

    public String getBuyInfo() {
        return buyInfo;
    }

    public String getType() {
        return type;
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
        // Null strings survive the round trip, so an unset code or type comes back null rather
        // than empty.
        dest.writeString(this.buyCode);
        dest.writeString(this.buyInfo);
        dest.writeString(this.type);
    }

    /**
     * All three are strings, so a wrong read order would not fail. It would put the contact in the
     * code field.
     */
    protected NanpaCodeInfo(Parcel in) {
        this.buyCode = in.readString();
        this.buyInfo = in.readString();
        this.type = in.readString();
    }

    /**
     * The factory that Parcelable requires. newArray returns null slots.
     */
    public static final Parcelable.Creator<NanpaCodeInfo> CREATOR = new Parcelable.Creator<NanpaCodeInfo>() {
        @Override
        public NanpaCodeInfo createFromParcel(Parcel source) {
            return new NanpaCodeInfo(source);
        }

        @Override
        public NanpaCodeInfo[] newArray(int size) {
            return new NanpaCodeInfo[size];
        }
    };
}
