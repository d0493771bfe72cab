/*
 * Groups what a status post with images needs: request parameters, a map from string keys to
 * SortedFile, a data type code and an extra Bundle.
 */
package com.galneria.app.data.event;

import android.os.Bundle;

import com.galneria.app.data.model.SortedFile;
import com.galneria.app.data.remote.request.CreateStatusRequestRaw;

import java.util.HashMap;

public class PostImageEvent {

    /**
     * Each field is final, so it cannot be reassigned after construction, but the map and Bundle
     * it points to can still be changed.
     */
    public final int dataType;
    public final CreateStatusRequestRaw params;
    public final HashMap<String, SortedFile> fileMap;
    public final Bundle extra;

    public PostImageEvent(int dataType, CreateStatusRequestRaw params, HashMap<String, SortedFile> fileMap, Bundle extra) {
        this.dataType = dataType;
        this.params = params;
        this.fileMap = fileMap;
        this.extra = extra;
    }
}
