/*
 * Reads and writes strings in a single private SharedPreferences file shared by every caller of
 * these methods.
 */
package com.yn.meng.utils;

import android.content.Context;

/**
 * 本地SharedPreferences读写
 */
public class PreferencesUtils {

    private static final String PREFERENCES_NAME = "meng_preferences";

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk asynchronously, but getString sees the new value in memory at
        // once.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
