package com.galneria.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The installed version name, or "" when the package manager does not know it.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The device as the API's x-phone-info header gives it, for example
     * "Android 9; API 28; Xiaomi; MI 8".
     */
    public static String getPhoneInfo() {
        return String.format("Android %s; API %s; %s; %s", Build.VERSION.RELEASE, Build.VERSION.SDK_INT,
                Build.MANUFACTURER, Build.MODEL);
    }
}
