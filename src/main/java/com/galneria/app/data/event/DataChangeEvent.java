/*
 * Reports that data of a given type changed on a page, with details in a Bundle.
 */
package com.galneria.app.data.event;

import android.os.Bundle;

public class DataChangeEvent {

    /**
     * Values for the type field.
     */
    public final static int STATUS_DATA = 1;
    public final static int USER_INFO_DATA = 2;

    public String pageId;
    public int type;
    public Bundle extra;

    public DataChangeEvent(String pageId, int type, Bundle extra) {
        this.pageId = pageId;
        this.type = type;
        this.extra = extra;
    }

    /**
     * Builds readable text from all three fields, showing the Bundle through its own toString.
     */
    @Override
    public String toString() {
        return "DataChangeEvent{" +
                "pageId='" + pageId + '\'' +
                ", type=" + type +
                ", extra=" + extra +
                '}';
    }
}
