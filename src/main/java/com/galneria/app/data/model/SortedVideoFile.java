package com.galneria.app.data.model;

import java.io.File;

/**
 * A video of a post: the key of its thumbnail, the name of its compressed copy in the video cache
 * directory, and its duration in milliseconds.
 */
public class SortedVideoFile extends SortedMediaFile {
    private final String thumbnailFileName;
    private final String compressedFileName;
    private final long duration;

    public SortedVideoFile(int sortId, File file, String thumbnailFileName, String compressedFileName, long duration) {
        super(sortId, file, true);
        this.thumbnailFileName = thumbnailFileName;
        this.compressedFileName = compressedFileName;
        this.duration = duration;
    }

    public String getThumbnailFileName() {
        return thumbnailFileName;
    }

    public String getCompressedFileName() {
        return compressedFileName;
    }

    public long getDuration() {
        return duration;
    }
}
