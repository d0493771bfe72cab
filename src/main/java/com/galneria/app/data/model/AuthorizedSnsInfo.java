/*
 * Carries a sign-in service's profile as fixed values: the constructor sets all six, only getters
 * read them, and the Parcelable methods let it pass between screens in an Intent.
 */
package com.galneria.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A profile read from a sign-in service; gender 1 male, 2 female.
 */
public class AuthorizedSnsInfo implements Parcelable {

    private String openType;
    private String openId;
    private String avatar;
    private String nick;
    /**
     * A plain int; values other than 1 and 2 pass through unchecked.
     */
    private int gender;
    private String area;

    public AuthorizedSnsInfo(String openType, String openId, String avatar, String nick, int gender, String area) {
        this.openType = openType;
        this.openId = openId;
        this.avatar = avatar;
        this.nick = nick;
        this.gender = gender;
        this.area = area;
    }

    public String getOpenType() {
        return openType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public int getGender() {
        return gender;
    }

    public String getArea() {
        return area;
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
        // Five strings and one int go out here. Null strings are written as null and come back as
        // null.
        dest.writeString(this.openType);
        dest.writeString(this.openId);
        dest.writeString(this.avatar);
        dest.writeString(this.nick);
        dest.writeInt(this.gender);
        dest.writeString(this.area);
    }

    /**
     * Mirrors writeToParcel field by field, so a new field has to be added at the same position in
     * both.
     */
    protected AuthorizedSnsInfo(Parcel in) {
        this.openType = in.readString();
        this.openId = in.readString();
        this.avatar = in.readString();
        this.nick = in.readString();
        this.gender = in.readInt();
        this.area = in.readString();
    }

    /**
     * The factory that Parcelable requires. newArray returns an array of null slots for the caller
     * to fill.
     */
    public static final Parcelable.Creator<AuthorizedSnsInfo> CREATOR = new Parcelable.Creator<AuthorizedSnsInfo>() {
        @Override
        public AuthorizedSnsInfo createFromParcel(Parcel source) {
            return new AuthorizedSnsInfo(source);
        }

        @Override
        public AuthorizedSnsInfo[] newArray(int size) {
            return new AuthorizedSnsInfo[size];
        }
    };
}
