/*
 * Carries the request parameters and the single video file for a status post with video; both are
 * fixed at construction.
 */
package com.galneria.app.data.event;

import com.galneria.app.data.model.VideoFile;
import com.galneria.app.data.remote.request.CreateStatusRequestRaw;

public class PostVideoEvent {

    public final CreateStatusRequestRaw params;
    public final VideoFile videoFile;

    public PostVideoEvent(CreateStatusRequestRaw params, VideoFile videoFile) {
        this.params = params;
        this.videoFile = videoFile;
    }
}
