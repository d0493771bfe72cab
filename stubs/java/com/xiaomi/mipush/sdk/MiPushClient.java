// Stand-in for the MiPush SDK (push service, not served here): registering and setting or unsetting
// the alias succeed, are logged, and reach no push server.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush " + appId);
    }

    /** Ties pushes to an alias, such as a user id; no push server is reached. */
    public static void setAlias(Context context, String alias, String category) {
        Logger.log("setAlias " + alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        Logger.log("unsetAlias " + alias);
    }
}
