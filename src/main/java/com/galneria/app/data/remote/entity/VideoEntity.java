package com.galneria.app.data.remote.entity;

/**
 * The medium of a video status: a visible MediaEntity of type 2.
 */
public class VideoEntity extends MediaEntity {

    public VideoEntity() {
        setMediaType(2);
        setVisible(true);
    }
}
