/*
 * Holds one medium as a mutable bean and makes it Parcelable. Each field has a getter and a
 * setter; writeToParcel writes the six fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that order. VideoEntity builds on it by presetting
 * the type and visibility in its constructor.
 */
package com.galneria.app.data.remote.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One medium of a status. mediaType 1 is an image, 2 a video; origin and thumb are file keys when
 * posting and URLs when read; duration is in milliseconds.
 */
public class MediaEntity implements Parcelable {

    private int mediaType;
    private String origin;
    private String thumb;
    private long duration;
    /**
     * No default is set, so a new entity starts hidden (false) and with mediaType 0, which is
     * neither an image nor a video until setMediaType is called.
     */
    private boolean isVisible;
    /**
     * Kept exactly as given; nothing in this class sorts by it or checks it for duplicates.
     */
    private int sortId;

    public MediaEntity() {
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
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
        dest.writeInt(this.mediaType);
        dest.writeString(this.origin);
        dest.writeString(this.thumb);
        dest.writeLong(this.duration);
        // isVisible goes out as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(this.isVisible ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sortId);
    }

    protected MediaEntity(Parcel in) {
        this.mediaType = in.readInt();
        this.origin = in.readString();
        this.thumb = in.readString();
        this.duration = in.readLong();
        this.isVisible = in.readByte() != 0;
        this.sortId = in.readInt();
    }

    public static final Parcelable.Creator<MediaEntity> CREATOR = new Parcelable.Creator<MediaEntity>() {
        @Override
        public MediaEntity createFromParcel(Parcel source) {
            return new MediaEntity(source);
        }

        @Override
        public MediaEntity[] newArray(int size) {
            return new MediaEntity[size];
        }
    };
}
