/*
 * Each call formats with a new SimpleDateFormat, so no formatter is shared between threads.
 * Formatting uses Locale.CHINA and the device's default time zone.
 */
package com.normelor.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times given in milliseconds.
 */
public class TimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String getMinTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /**
     * yyyy-MM-dd
     */
    public static String getData(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /**
     * How long ago a post was published: 刚刚, N分钟前, N小时前, N天前, then the date.
     */
    public static String getPublishTime(long millis) {
        // Sorts the elapsed time into bands, truncating within each: 90 minutes ago gives 1小时前,
        // and 6.9 days gives 6天前. From 7 days on it falls back to the minute-precision date. A
        // time in the future gives a negative gap, which falls in the first band and shows 刚刚.
        long ago = System.currentTimeMillis() - millis;
        if (ago < MINUTE) {
            return "刚刚";
        } else if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        } else if (ago < DAY) {
            return ago / HOUR + "小时前";
        } else if (ago < 7 * DAY) {
            return ago / DAY + "天前";
        }
        return getMinTime(millis);
    }
}
