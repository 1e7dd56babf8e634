/*
 * Wraps the station_netcom_data SharedPreferences file behind a lazily created singleton with
 * typed save, remove and get methods. Each save takes a fresh editor and uses apply, so writes are
 * queued rather than committed before the method returns. Getters fall back to fixed defaults: an
 * empty string, false, 0 or 0L.
 */
package com.milavan.netcom.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/*
 * SharePreference读取数据帮助类
 */
public class SharePreferenceHelper {

    public static final String SHARE_PREFERENCE_NAME = "station_netcom_data";

    /**
     * Created by getInstance from the context passed on the first call; contexts passed on later
     * calls are ignored.
     */
    @Nullable
    private static SharePreferenceHelper sharePreferenceHelper;
    private SharedPreferences sharedPreferences;

    @SuppressWarnings("all")
    private SharePreferenceHelper(@NonNull Context context) {
        sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    @SuppressWarnings("all")
    private SharePreferenceHelper(@NonNull Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
    }

    /**
     * Returns the shared instance, creating it from the given context on the first call.
     */
    public static SharePreferenceHelper getInstance(@NonNull Context context) {
        if (null == sharePreferenceHelper) {
            synchronized (SharePreferenceHelper.class) {
                sharePreferenceHelper = new SharePreferenceHelper(context);
            }
        }
        return sharePreferenceHelper;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /**
     * Each call returns a new editor, and its changes are not saved until the caller calls apply
     * or commit on it.
     */
    public SharedPreferences.Editor getSharedPreferencesEditor() {
        return sharedPreferences.edit();
    }

    /**
     * 保存字符串到shareprefrence，使用apply，值为null时移除
     */
    public void saveStorage(String key, @Nullable String defValue) {

        // A null value removes the key instead of storing it, so a later getStringStorage returns
        // the empty-string default.
        if (null == defValue) {
            removeStorage(key);
        } else {
            SharedPreferences.Editor editor = getSharedPreferencesEditor();
            editor.putString(key, defValue);
            editor.apply();
        }
    }

    public void saveStorage(String key, int defValue) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putInt(key, defValue);
        editor.apply();
    }

    /**
     * 保存long到shareprefrence，使用apply
     */
    public void saveStorage(String key, long defValue) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putLong(key, defValue);
        editor.apply();
    }

    /**
     * 保存boolean到shareprefrence，使用apply
     */
    public void saveStorage(String key, boolean defValue) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putBoolean(key, defValue);
        editor.apply();
    }

    /**
     * 移除
     */
    public void removeStorage(String key) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 获取string
     */
    @Nullable
    public String getStringStorage(String key) {
        // A missing key yields an empty string rather than null.
        if (sharedPreferences != null) {
            return sharedPreferences.getString(key, "");
        }
        return "";
    }

    /**
     * 获取boolean
     */
    public boolean getBooleanStorage(String key) {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(key, false);
        }
        return false;
    }
    /**
     * For a missing key, defValue is passed through. The fallback when sharedPreferences is null
     * is false regardless of defValue.
     */
    public boolean getBooleanStorage(String key,boolean defValue) {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(key, defValue);
        }
        return false;
    }

    /**
     * 获取int
     */
    public int getIntStorage(String key) {
        // A missing key and a stored 0 both return 0, so the two cases cannot be told apart.
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(key, 0);
        }
        return 0;
    }
    /**
     * 获取long
     */
    public long getLongStorage(String key) {
        if (sharedPreferences != null) {
            return sharedPreferences.getLong(key, 0l);
        }
        return 0l;
    }
}
