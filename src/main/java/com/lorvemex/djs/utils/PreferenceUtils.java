/*
 * Wraps one private SharedPreferences file with typed put and get calls. Each getInstance builds a
 * new wrapper, but wrappers for the same name share the platform's preferences, so a put through
 * one is seen through another.
 */
package com.lorvemex.djs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file; without a name it is the login file, PreferenceConstants.LOGIN_PREF.
 */
public class PreferenceUtils {

    private final SharedPreferences pref;

    private PreferenceUtils(Context context, String name) {
        // The application context is used so that a wrapper does not keep a screen alive.
        pref = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferenceUtils getInstance(Context context) {
        return getInstance(context, PreferenceConstants.LOGIN_PREF);
    }

    public static PreferenceUtils getInstance(Context context, String name) {
        return new PreferenceUtils(context, name);
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes the file in the background; each put is its own
        // edit.
        pref.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return pref.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return pref.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return pref.getInt(key, defValue);
    }
}
