/*
 * Holds a mentioned user's id and nick, changeable through setters, and parcels them as two
 * strings. CREATOR rebuilds them by reading back in the same order they were written.
 */
package com.galneria.app.data.remote.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user mentioned in a status.
 */
public class AtEntity implements Parcelable {

    private String userId;
    private String nick;

    /**
     * Leaves both fields null until they are set; a null string parcels and unparcels as null.
     */
    public AtEntity() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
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
    }

    protected AtEntity(Parcel in) {
        this.userId = in.readString();
        this.nick = in.readString();
    }

    /**
     * Android reads this field by the name CREATOR to rebuild an AtEntity and to size arrays of
     * them.
     */
    public static final Parcelable.Creator<AtEntity> CREATOR = new Parcelable.Creator<AtEntity>() {
        @Override
        public AtEntity createFromParcel(Parcel source) {
            return new AtEntity(source);
        }

        @Override
        public AtEntity[] newArray(int size) {
            return new AtEntity[size];
        }
    };
}
