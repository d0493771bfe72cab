package com.galneria.app.data.model;

/**
 * A file key asked an upload token for. A video key also names its thumbnail's key, the video's
 * size and the offset in seconds of the frame the thumbnail is cut from.
 */
public class UploadKey {
    private String key;
    private String thumb;
    private int width;
    private int height;
    private int offset;

    public UploadKey(String key) {
        this.key = key;
    }

    public static UploadKey newVideoKey(String key, String thumb, int width, int height, int offset) {
        UploadKey uploadKey = new UploadKey(key);
        uploadKey.thumb = thumb;
        uploadKey.width = width;
        uploadKey.height = height;
        uploadKey.offset = offset;
        return uploadKey;
    }

    public String getKey() {
        return key;
    }
}
