/*
 * Each single-argument method forwards to its two-argument form with the default tag. Every
 * message passes through String.valueOf, so a null message is logged as the word null instead of
 * being passed on as null.
 */
package com.normelor.base.util;

import android.util.Log;

/**
 * Log helper over android.util.Log; messages without a tag go under "Logger".
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
