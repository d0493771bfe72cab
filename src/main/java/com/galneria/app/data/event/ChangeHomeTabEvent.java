/*
 * Requests a switch of the home screen tab; tab holds one of the TAB_ constants, numbered 0 to 3.
 */
package com.galneria.app.data.event;

public class ChangeHomeTabEvent {
    public final static int TAB_DISCOVER = 0;
    public final static int TAB_MOMENT = 1;
    public final static int TAB_MESSAGE = 2;
    public final static int TAB_MINE = 3;

    public int tab;

    public ChangeHomeTabEvent(int tab) {
        this.tab = tab;
    }
}
