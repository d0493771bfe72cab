/*
 * Flags whether a kind of data, so far only USER_INFO, is valid.
 */
package com.galneria.app.data.event;

public class DataValidEvent {

    public static final int USER_INFO = 1;

    public int dataType;
    public boolean valid;

    public DataValidEvent(int dataType, boolean valid) {
        this.dataType = dataType;
        this.valid = valid;
    }
}
