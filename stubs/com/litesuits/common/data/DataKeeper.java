// Stand-in for litesuits android-common's DataKeeper: a key-value store kept in one SharedPreferences file.
package com.litesuits.common.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values are written at once (commit), so a later read, even from another DataKeeper over the
 * same file, sees them. Putting null removes the key.
 */
public class DataKeeper {

    private final SharedPreferences sp;

    public DataKeeper(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        if (value == null) {
            sp.edit().remove(key).commit();
        } else {
            sp.edit().putString(key, value).commit();
        }
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public String get(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int get(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long get(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return get(key, defValue);
    }
}
