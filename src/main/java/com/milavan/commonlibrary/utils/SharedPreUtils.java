/*
 * Reads strings and booleans from one private preferences store, and writes booleans to it.
 */
package com.milavan.commonlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's small settings, kept in the preferences file "stationdata".
 */
public class SharedPreUtils {

    private final SharedPreferences mPreferences;

    private SharedPreUtils(Context context) {
        // The application context keeps the wrapper from holding on to an activity.
        mPreferences = context.getApplicationContext().getSharedPreferences("stationdata", Context.MODE_PRIVATE);
    }

    public static SharedPreUtils getInstance(Context context) {
        // Creates a fresh wrapper on each call, since nothing is cached.
        return new SharedPreUtils(context);
    }

    public String getStringStorage(String key) {
        // A missing key yields an empty string.
        return mPreferences.getString(key, "");
    }

    public void saveStorage(String key, boolean value) {
        // apply() persists asynchronously, returning before the disk write.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanStorage(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }
}
