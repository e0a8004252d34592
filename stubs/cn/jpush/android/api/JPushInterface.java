package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the JPush push service, which cannot be had here: it keeps a registration id made
 * once for this install and receives no pushes.
 */
public class JPushInterface {

    private static final String PREF = "jpush_standin";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        getRegistrationID(context);
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        String id = pref.getString("registration_id", null);
        if (id == null) {
            // The id is made here on the device, never handed out by a JPush server.
            id = UUID.randomUUID().toString().replace("-", "");
            pref.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
