package com.galneria.app.ui.activities.post;

import com.galneria.app.data.model.PhotoEntry;

import java.util.ArrayList;

/**
 * What GalleryActivity offers and how many may be picked: photos, videos or both, one item or
 * several (at most MAX_COUNT, of them at most the video limit as videos), and the photos already
 * picked, which start out selected.
 */
public class GalleryConfig {

    /**
     * The most photos and videos one multiple pick may hold.
     */
    public static final int MAX_COUNT = 9;

    public enum MediaType {
        IMAGE, VIDEO, MIXED
    }

    public enum SelectMode {
        SINGLE, MULTIPLE
    }

    private final MediaType mediaType;
    private final SelectMode selectMode;
    private final ArrayList<PhotoEntry> droppedPhotos;

    private GalleryConfig(Builder builder) {
        mediaType = builder.mediaType;
        selectMode = builder.selectMode;
        droppedPhotos = builder.droppedPhotos;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public SelectMode getSelectMode() {
        return selectMode;
    }

    /**
     * Never null: an empty list when nothing was picked before.
     */
    public ArrayList<PhotoEntry> getDroppedPhotos() {
        return droppedPhotos;
    }

    public static class Builder {
        private MediaType mediaType = MediaType.MIXED;
        private SelectMode selectMode = SelectMode.MULTIPLE;
        private ArrayList<PhotoEntry> droppedPhotos = new ArrayList<>();

        public Builder withMediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder withSelectMode(SelectMode selectMode) {
            this.selectMode = selectMode;
            return this;
        }

        /**
         * The list is copied, so later changes to the caller's list do not reach the gallery.
         */
        public Builder withDroppedPhotos(ArrayList<PhotoEntry> photos) {
            droppedPhotos = photos == null ? new ArrayList<PhotoEntry>() : new ArrayList<>(photos);
            return this;
        }

        public GalleryConfig build() {
            return new GalleryConfig(this);
        }
    }
}
