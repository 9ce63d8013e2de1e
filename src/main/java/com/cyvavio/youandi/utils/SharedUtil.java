/*
 * Static wrapper over one private SharedPreferences file opened by init. Every getter and setter
 * goes through the same sp.
 */
package com.cyvavio.youandi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored keys, in one SharedPreferences file. getString of a missing key is null, and
 * putString(key, null) clears the key.
 */
public class SharedUtil {

    /**
     * Null until init runs, so any get or put before MyApplication.onCreate throws
     * NullPointerException.
     */
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("youandi", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp.getString(key, null);
    }

    public static void putString(String key, String value) {
        if (value == null) {
            sp.edit().remove(key).apply();
        } else {
            // apply updates memory at once and writes to disk in the background, so a get right
            // after this sees the value.
            sp.edit().putString(key, value).apply();
        }
    }

    public static int getInt(String key) {
        // A missing key reads as 0 here, and as false in getBoolean.
        return sp.getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
