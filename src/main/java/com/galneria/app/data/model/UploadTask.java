/*
 * Packs one upload job so it can cross into UploadService as a Parcelable. writeToParcel writes
 * index, file, key and token in that order, and the Parcel constructor, reached through CREATOR,
 * reads them back in the same order. Callers then take the file, key and token through the
 * getters.
 */
package com.galneria.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One file for UploadService: its index in the batch, the file, the key it is stored under and the
 * upload token for that key.
 */
public class UploadTask implements Parcelable {
    private int index;
    private File taskFile;
    private String taskKey;
    private String taskToken;

    public UploadTask(int index, File taskFile, String taskKey, String taskToken) {
        this.index = index;
        this.taskFile = taskFile;
        this.taskKey = taskKey;
        this.taskToken = taskToken;
    }

    public File getTaskFile() {
        return taskFile;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public String getTaskToken() {
        return taskToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The file travels as its absolute path.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        // taskFile must be non-null here, since getAbsolutePath is called on it directly. A
        // relative path would be resolved against the reader's working directory; an absolute one
        // names the same file wherever it is read.
        dest.writeString(this.taskFile.getAbsolutePath());
        dest.writeString(this.taskKey);
        dest.writeString(this.taskToken);
    }

    protected UploadTask(Parcel in) {
        this.index = in.readInt();
        // The File is rebuilt from the path string alone; nothing here checks that the file still
        // exists.
        this.taskFile = new File(in.readString());
        this.taskKey = in.readString();
        this.taskToken = in.readString();
    }

    public static final Parcelable.Creator<UploadTask> CREATOR = new Parcelable.Creator<UploadTask>() {
        @Override
        public UploadTask createFromParcel(Parcel source) {
            return new UploadTask(source);
        }

        @Override
        public UploadTask[] newArray(int size) {
            return new UploadTask[size];
        }
    };
}
