/*
 * Asks a screen to refresh, naming the target by refreshId.
 */
package com.galneria.app.data.event;

import com.galneria.app.ui.fragments.MessageFragment;
import com.galneria.app.ui.fragments.MyFragment;

public class AutoRefreshEvent {

    /**
     * The ids are the fully qualified class names of the two fragments.
     */
    public static final String MY_FRAGMENT = MyFragment.class.getName();
    public static final String MESSAGE_FRAGMENT = MessageFragment.class.getName();

    public String refreshId;

    public AutoRefreshEvent(String refreshId) {
        this.refreshId = refreshId;
    }

}
