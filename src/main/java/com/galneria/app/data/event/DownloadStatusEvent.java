/*
 * Carries the list position, status id and media entries of one status item whose media are to be
 * downloaded.
 */
package com.galneria.app.data.event;

import com.galneria.app.data.remote.entity.StatusMediaEntity;

import java.util.List;

public class DownloadStatusEvent {
    public int position;
    public String statusId;
    public List<StatusMediaEntity> medias;
    public String pageId;

    /**
     * Set pageId by chaining pageId(...).
     */
    public DownloadStatusEvent(int position, String statusId, List<StatusMediaEntity> medias) {
        this.position = position;
        this.statusId = statusId;
        this.medias = medias;
    }

    public DownloadStatusEvent pageId(String pageId) {
        this.pageId = pageId;
        return this;
    }
}
