package com.galneria.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts for counts, durations and times as the lists show them.
 */
public final class StringUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private StringUtils() {
    }

    /**
     * Counts from 10000 on in units of 万 with one decimal: 9999 gives "9999", 12345 "1.2万".
     */
    public static String getFormatNumber(int number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        return String.format(Locale.CHINESE, "%.1f万", number / 10000f);
    }

    /**
     * A media duration in milliseconds as minutes and seconds: 65000 gives "01:05".
     */
    public static String getFormatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.CHINESE, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A remaining time in milliseconds as hours, minutes and seconds: 90061000 gives "25:01:01".
     */
    public static String getFormatDurationWithHHmmss(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.CHINESE, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * How long ago an epoch-millisecond time was: "刚刚" under a minute, then minutes, hours and
     * days (up to 30), then the date.
     */
    public static String getFormatTime(long time) {
        long passed = System.currentTimeMillis() - time;
        if (passed < MINUTE) {
            return "刚刚";
        } else if (passed < HOUR) {
            return String.format(Locale.CHINESE, "%d分钟前", passed / MINUTE);
        } else if (passed < DAY) {
            return String.format(Locale.CHINESE, "%d小时前", passed / HOUR);
        } else if (passed < 30 * DAY) {
            return String.format(Locale.CHINESE, "%d天前", passed / DAY);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(new Date(time));
    }
}
