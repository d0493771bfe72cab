/*
 * Returns a result keyed by an id such as HOT_CERT_RESULT, with its data in a Bundle.
 */
package com.galneria.app.data.event;

import android.os.Bundle;

public class ForResultEvent {

    public final static int HOT_CERT_RESULT = 1;

    public int id;
    public Bundle extra;

    public ForResultEvent(int id, Bundle extra) {
        this.id = id;
        this.extra = extra;
    }
}
