package com.galneria.app.data.model;

import java.util.ArrayList;

/**
 * An album of the gallery: its bucket id and name, the entry shown as its cover, and its photos
 * in the order added. isVideo tells whether the cover is a video.
 */
public class AlbumEntry {
    public int bucketId;
    public String bucketName;
    public PhotoEntry coverPhoto;
    public boolean isVideo;
    public final ArrayList<PhotoEntry> photos = new ArrayList<>();

    public AlbumEntry() {
    }

    public AlbumEntry(int bucketId, String bucketName, PhotoEntry coverPhoto, boolean isVideo) {
        flush(bucketId, bucketName, coverPhoto, isVideo);
    }

    /**
     * Sets the album's identity and cover; the photos stay as they are.
     */
    public void flush(int bucketId, String bucketName, PhotoEntry coverPhoto, boolean isVideo) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.coverPhoto = coverPhoto;
        this.isVideo = isVideo;
    }

    public void addPhoto(PhotoEntry photoEntry) {
        photos.add(photoEntry);
    }

    public boolean isEmpty() {
        return photos.isEmpty();
    }
}
