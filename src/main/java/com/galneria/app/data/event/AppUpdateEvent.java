/*
 * Describes an available app update (version, description, download url, force flag) that can be
 * written to and read from a Parcel.
 */
package com.galneria.app.data.event;

import android.os.Parcel;
import android.os.Parcelable;

public class AppUpdateEvent implements Parcelable {

    public String version;
    public String desc;
    public String url;
    public boolean isForce;

    public AppUpdateEvent(String version, String desc, String url, boolean isForce) {
        this.version = version;
        this.desc = desc;
        this.url = url;
        this.isForce = isForce;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order, and the Parcel constructor must read them back in the
     * same order; the boolean is stored as one byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        dest.writeString(this.desc);
        dest.writeString(this.url);
        dest.writeByte(this.isForce ? (byte) 1 : (byte) 0);
    }

    protected AppUpdateEvent(Parcel in) {
        this.version = in.readString();
        this.desc = in.readString();
        this.url = in.readString();
        // Any nonzero byte reads back as true.
        this.isForce = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<AppUpdateEvent> CREATOR = new Parcelable.Creator<AppUpdateEvent>() {
        @Override
        public AppUpdateEvent createFromParcel(Parcel source) {
            return new AppUpdateEvent(source);
        }

        @Override
        public AppUpdateEvent[] newArray(int size) {
            return new AppUpdateEvent[size];
        }
    };
}
