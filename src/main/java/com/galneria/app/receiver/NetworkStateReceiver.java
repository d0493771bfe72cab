/*
 * Turns each connectivity broadcast into a NetWorkStateChangeEvent on the default EventBus, so
 * subscribers learn the state without registering receivers. Wi-Fi is checked before mobile, so a
 * device reporting both posts WIFI. A connection that is neither posts nothing, and no connection
 * posts DISCONNECTED.
 */
package com.galneria.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galneria.app.data.event.NetWorkStateChangeEvent;
import com.galneria.app.utils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkConnected(context)) {
            if (NetworkUtils.isWifiConnected(context)) {
                EventBus.getDefault().post(new NetWorkStateChangeEvent(NetWorkStateChangeEvent.WIFI));
            } else if (NetworkUtils.isMobileConnected(context)) {
                EventBus.getDefault().post(new NetWorkStateChangeEvent(NetWorkStateChangeEvent.MOBILE));
            }
        } else {
            EventBus.getDefault().post(new NetWorkStateChangeEvent(NetWorkStateChangeEvent.DISCONNECTED));
        }
    }
}
