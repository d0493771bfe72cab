/*
 * Same shape as PostImageEvent without the data type: request parameters, a map from string keys
 * to SortedMediaFile and an extra Bundle, all fixed at construction.
 */
package com.galneria.app.data.event;

import android.os.Bundle;

import com.galneria.app.data.model.SortedMediaFile;
import com.galneria.app.data.remote.request.CreateStatusRequestRaw;

import java.util.HashMap;

public class PostMediaEvent {

    public final CreateStatusRequestRaw params;
    public final HashMap<String, SortedMediaFile> fileMap;
    public final Bundle extra;

    public PostMediaEvent(CreateStatusRequestRaw params, HashMap<String, SortedMediaFile> fileMap, Bundle extra) {
        this.params = params;
        this.fileMap = fileMap;
        this.extra = extra;
    }
}
