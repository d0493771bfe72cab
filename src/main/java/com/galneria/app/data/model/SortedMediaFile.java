package com.galneria.app.data.model;

import java.io.File;

/**
 * A sorted file that is an image or, when isVideo, a SortedVideoFile.
 */
public class SortedMediaFile extends SortedFile {
    private final boolean isVideo;

    public SortedMediaFile(int sortId, File file, boolean isVideo) {
        super(sortId, file);
        this.isVideo = isVideo;
    }

    public boolean isVideo() {
        return isVideo;
    }
}
