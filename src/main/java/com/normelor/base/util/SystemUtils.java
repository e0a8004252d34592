package com.normelor.base.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

public class SystemUtils {

    /**
     * Whether a process of this app is in the foreground.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Null is treated as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly after the package counts.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * The installed versionName, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be absent from the manifest.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Registers a receiver of the app's own broadcasts, not exported to other apps on the
     * platforms that let a registration say so.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists from API 33. Older platforms take no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Whether newVersion is higher than curVersion, comparing the dot-separated parts as whole
     * numbers, so "1.10" is higher than "1.9".
     */
    public static boolean isNewerVersion(String newVersion, String curVersion) {
        // A missing part counts as 0, so "1.0" and "1" are equal and neither is newer. A null
        // version throws.
        String[] n = newVersion.trim().split("\\.");
        String[] c = curVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(n.length, c.length); i++) {
            long a = i < n.length ? versionPart(n[i]) : 0;
            long b = i < c.length ? versionPart(c[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static long versionPart(String part) {
        // Non-digits are dropped, so "2-beta" counts as 2 and "rc" as 0.
        String digits = part.replaceAll("\\D", "");
        try {
            return digits.length() == 0 ? 0 : Long.parseLong(digits);
        } catch (NumberFormatException e) {
            // Digits too long for a long count as 0.
            return 0;
        }
    }
}
