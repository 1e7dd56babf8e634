/*
 * Static helpers that read and write boolean, string and int values in the app's default shared
 * preferences, so callers need no Context. The preferences are reached through the library's
 * application singleton. Writes use apply(), which updates the in-memory values at once and saves
 * to disk in the background, so a read right after a put already sees the new value.
 */
package com.milavan.commonlibrary.navigation;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.milavan.commonlibrary.base.CommonLibraryApplication;

public class AppPreference {

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    /**
     * Looked up again on every call rather than cached, so the application instance must exist
     * before any helper runs.
     */
    private static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(CommonLibraryApplication.instance());
    }
}
