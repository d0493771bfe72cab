// Stand-in for the MiPush SDK (push service, not served here): registering succeeds and reaches no
// push server.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush " + appId);
    }
}
