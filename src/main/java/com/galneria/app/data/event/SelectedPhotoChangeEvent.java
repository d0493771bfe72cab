/*
 * Carries the list of selected photos after the selection changes.
 */
package com.galneria.app.data.event;

import com.galneria.app.data.model.PhotoEntry;

import java.util.ArrayList;

public class SelectedPhotoChangeEvent {

    public ArrayList<PhotoEntry> photos;

    public SelectedPhotoChangeEvent(ArrayList<PhotoEntry> photos) {
        this.photos = photos;
    }
}
