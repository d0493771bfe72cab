/*
 * Immutable holder that pairs a source video file with its thumbnail file and two file names. The
 * constructor stores all four values exactly as given, and each getter returns its value
 * unchanged, with no null checks and no access to the file system.
 */
package com.galneria.app.data.model;

import java.io.File;

public class VideoFile {
    private final String thumbnailFileName;
    private final File thumbnailFile;
    private final File sourceFile;
    private final String compressedFileName;

    public VideoFile(String thumbnailFileName, File thumbnailFile, File sourceFile,
                     String compressedFileName) {
        this.thumbnailFileName = thumbnailFileName;
        this.thumbnailFile = thumbnailFile;
        this.sourceFile = sourceFile;
        this.compressedFileName = compressedFileName;
    }

    public String getThumbnailFileName() {
        return thumbnailFileName;
    }

    public File getThumbnailFile() {
        return thumbnailFile;
    }

    public File getSourceFile() {
        return sourceFile;
    }

    public String getCompressedFileName() {
        return compressedFileName;
    }
}
