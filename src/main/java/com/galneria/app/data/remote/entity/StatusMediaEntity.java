/*
 * Adds a shield flag and a download URL and name to MediaEntity, and carries them through a Parcel
 * after the parent's own data. writeToParcel lets the parent write first, and the Parcel
 * constructor calls super(in) first, so the parent's fields are consumed before these three are
 * read back in the same order.
 */
package com.galneria.app.data.remote.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StatusMediaEntity extends MediaEntity implements Parcelable {

    private boolean isShield;
    private String downloadUrl;
    private String downloadName;

    public boolean isShield() {
        return isShield;
    }

    public void setShield(boolean shield) {
        isShield = shield;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadName() {
        return downloadName;
    }

    public void setDownloadName(String downloadName) {
        this.downloadName = downloadName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag is written as a byte, 1 for true and 0 for false; reading treats any nonzero
        // byte as true.
        dest.writeByte(this.isShield ? (byte) 1 : (byte) 0);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.downloadName);
    }

    public StatusMediaEntity() {
    }

    protected StatusMediaEntity(Parcel in) {
        // Must run before the reads below because the parent's data sits at the front of the
        // parcel.
        super(in);
        this.isShield = in.readByte() != 0;
        this.downloadUrl = in.readString();
        // downloadUrl and downloadName are both strings, so swapping their order here or in
        // writeToParcel would silently exchange them rather than fail.
        this.downloadName = in.readString();
    }

    /**
     * Android finds this field by name to rebuild a StatusMediaEntity, rather than the parent
     * type, when unparceling.
     */
    public static final Parcelable.Creator<StatusMediaEntity> CREATOR =
            new Parcelable.Creator<StatusMediaEntity>() {
        @Override
        public StatusMediaEntity createFromParcel(Parcel source) {
            return new StatusMediaEntity(source);
        }

        @Override
        public StatusMediaEntity[] newArray(int size) {
            return new StatusMediaEntity[size];
        }
    };
}
