package com.galneria.app.data.remote.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user in a list (fans, follows, users to mention).
 */
public class BaseUserResponse implements Parcelable {

    private String userId;
    private String nick;
    private String avatar;
    private int gender;
    private boolean isHot;

    public BaseUserResponse() {
    }

    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public boolean isHot() {
        return isHot;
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
        dest.writeString(this.userId);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        dest.writeInt(this.gender);
        dest.writeByte(this.isHot ? (byte) 1 : (byte) 0);
    }

    protected BaseUserResponse(Parcel in) {
        this.userId = in.readString();
        this.nick = in.readString();
        this.avatar = in.readString();
        this.gender = in.readInt();
        this.isHot = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BaseUserResponse> CREATOR = new Parcelable.Creator<BaseUserResponse>() {
        @Override
        public BaseUserResponse createFromParcel(Parcel source) {
            return new BaseUserResponse(source);
        }

        @Override
        public BaseUserResponse[] newArray(int size) {
            return new BaseUserResponse[size];
        }
    };
}
