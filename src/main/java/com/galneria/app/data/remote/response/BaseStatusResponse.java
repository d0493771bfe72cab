package com.galneria.app.data.remote.response;

/**
 * A status thumbnail on a profile page; mediaType 1 is an image, 2 a video.
 */
public class BaseStatusResponse {

    private String statusId;
    private String thumb;
    private int mediaType;

    public String getStatusId() {
        return statusId;
    }

    public String getThumb() {
        return thumb;
    }

    public int getMediaType() {
        return mediaType;
    }
}
