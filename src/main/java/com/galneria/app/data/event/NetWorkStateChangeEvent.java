/*
 * Reports a new network state; state holds WIFI, MOBILE or DISCONNECTED, coded 1 to 3.
 */
package com.galneria.app.data.event;

public class NetWorkStateChangeEvent {

    public static final int WIFI = 1;
    public static final int MOBILE = 2;
    public static final int DISCONNECTED = 3;

    public int state;

    public NetWorkStateChangeEvent(int state) {
        this.state = state;
    }
}
