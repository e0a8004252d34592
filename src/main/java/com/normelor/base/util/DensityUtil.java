/*
 * getInstance builds a fresh object on every call, reading the display metrics once at
 * construction, so the sizes reflect the moment the object was made.
 */
package com.normelor.base.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion.
 */
public class DensityUtil {

    private final DisplayMetrics metrics;

    private DensityUtil(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static DensityUtil getInstance(Context context) {
        return new DensityUtil(context);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 3 dp at density 1.5 is 4.5,
     * which becomes 5.0 and then 5.
     */
    public static int dipToPixels(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getWindowWidth() {
        return metrics.widthPixels;
    }

    public int getWindowHeight() {
        return metrics.heightPixels;
    }
}
