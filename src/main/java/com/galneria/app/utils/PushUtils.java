package com.galneria.app.utils;

import com.galneria.app.MyApplication;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Ties the push service to the signed-in user: pushes are addressed by the user id as alias.
 */
public final class PushUtils {

    private PushUtils() {
    }

    public static void register(String userId) {
        MiPushClient.setAlias(MyApplication.getInstance(), userId, null);
    }

    public static void unRegister(String userId) {
        MiPushClient.unsetAlias(MyApplication.getInstance(), userId, null);
    }
}
