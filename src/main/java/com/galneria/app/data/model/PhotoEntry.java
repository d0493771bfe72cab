/*
 * Moves one media-store item between Android components as a Parcelable. writeToParcel flattens
 * the seven fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.galneria.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image or video of the device's media store. Videos have no orientation and images no
 * duration (milliseconds).
 */
public class PhotoEntry implements Parcelable {
    public int bucketId;
    public long imageId;
    public long dateTaken;
    public String path;
    public int orientation;
    public boolean isVideo;
    public long duration;

    public PhotoEntry(int bucketId, long imageId, long dateTaken, String path, int orientation,
                      boolean isVideo, long duration) {
        this.bucketId = bucketId;
        this.imageId = imageId;
        this.dateTaken = dateTaken;
        this.path = path;
        this.orientation = orientation;
        this.isVideo = isVideo;
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel keeps no field names, so the Parcel constructor must read these in exactly this
        // order. A new field has to be added at the same place in both.
        dest.writeInt(this.bucketId);
        dest.writeLong(this.imageId);
        dest.writeLong(this.dateTaken);
        dest.writeString(this.path);
        dest.writeInt(this.orientation);
        // The boolean goes out as one byte, 1 for true and 0 for false, and the constructor reads
        // any non-zero byte back as true.
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeLong(this.duration);
    }

    protected PhotoEntry(Parcel in) {
        this.bucketId = in.readInt();
        this.imageId = in.readLong();
        this.dateTaken = in.readLong();
        this.path = in.readString();
        this.orientation = in.readInt();
        this.isVideo = in.readByte() != 0;
        this.duration = in.readLong();
    }

    /**
     * Android looks this field up by the name CREATOR: createFromParcel rebuilds an entry and
     * newArray sizes arrays of them.
     */
    public static final Parcelable.Creator<PhotoEntry> CREATOR = new Parcelable.Creator<PhotoEntry>() {
        @Override
        public PhotoEntry createFromParcel(Parcel source) {
            return new PhotoEntry(source);
        }

        @Override
        public PhotoEntry[] newArray(int size) {
            return new PhotoEntry[size];
        }
    };
}
