package com.galneria.app.common.logging;

import android.util.Log;

/**
 * Logging wrapper around android.util.Log; lines below the minimum level are dropped.
 */
public final class MLog {

    private static int sMinimumLoggingLevel = Log.INFO;

    private MLog() {
    }

    public static void setMinimumLoggingLevel(int level) {
        sMinimumLoggingLevel = level;
    }

    public static void d(String tag, String msg) {
        if (sMinimumLoggingLevel <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sMinimumLoggingLevel <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    /**
     * msg is a String.format pattern for args, formatted only when the line is logged.
     */
    public static void d(String tag, String msg, Object... args) {
        if (sMinimumLoggingLevel <= Log.DEBUG) {
            Log.d(tag, String.format(msg, args));
        }
    }

    public static void i(String tag, String msg) {
        if (sMinimumLoggingLevel <= Log.INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sMinimumLoggingLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
