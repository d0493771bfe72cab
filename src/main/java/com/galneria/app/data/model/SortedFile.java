package com.galneria.app.data.model;

import java.io.File;

/**
 * A file to upload with its place (sortId) among the media of a post.
 */
public class SortedFile {
    private final int sortId;
    private final File file;

    public SortedFile(int sortId, File file) {
        this.sortId = sortId;
        this.file = file;
    }

    public int getSortId() {
        return sortId;
    }

    public File getFile() {
        return file;
    }
}
