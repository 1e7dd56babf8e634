/*
 * Reads and writes simple values in private SharedPreferences, always reaching them through the
 * data provider's application context. saveData and getData use the fixed "userinfo" file and pick
 * the accessor from the runtime class of the value or default. save, get and clear take a file
 * name and handle strings only. saveData writes with apply, while save and clear use commit, which
 * finishes writing before returning.
 */
package com.milavan.cnlogin.biz.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;

public class SharedPreferencesUtil {
    private static final String FILE_NAME = "userinfo";

    /**
     * save data of different type in sp
     */
    public static void saveData(String key, Object data) {
        if (data == null) {
            return;
        }
        // The type is matched by simple class name, so only Integer, Boolean, String, Float and
        // Long are stored. Any other type still opens and applies an edit that stores nothing.
        String type = data.getClass().getSimpleName();
        SharedPreferences sharedPreferences = DataProviderFactory.getDataProvider().getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) data);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) data);
        } else if ("String".equals(type)) {
            editor.putString(key, (String) data);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) data);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) data);
        }
        editor.apply();
    }

    /**
     * get data from sharedPreferences
     */
    public static Object getData(String key, Object defaultObject) {
        // defaultObject must be non-null, because its class chooses the getter. Unsupported types
        // return null. Reading a key that was stored under a different type throws
        // ClassCastException from SharedPreferences.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sharedPreferences = DataProviderFactory.getDataProvider().getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if ("Integer".equals(type)) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if ("String".equals(type)) {
            return sharedPreferences.getString(key, (String) defaultObject);
        } else if ("Float".equals(type)) {
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sharedPreferences.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    public static void save(String file, String key, String value) {
        // An empty value is rejected, so save cannot store ""; clear is the only way shown to
        // reset a file.
        if (TextUtils.isEmpty(file) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            Log.e(SharedPreferencesUtil.class.getSimpleName(), "save" + "|Param Invalid!" + "|Error!");
            return;
        }
        SharedPreferences sp = DataProviderFactory.getDataProvider().getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }


    public static String get(String file, String key) {
        if (TextUtils.isEmpty(file) || TextUtils.isEmpty(key)) {
            Log.e(SharedPreferencesUtil.class.getSimpleName(), "get" + "|Param Invalid!" + "|Error!");
            // "" is returned both for invalid arguments and for a missing key, so callers cannot
            // tell the two apart.
            return "";
        }
        SharedPreferences sp = DataProviderFactory.getDataProvider().getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }


    /**
     * Removes every key in the named file, with commit finishing before return.
     */
    public static void clear(String file) {
        SharedPreferences sp = DataProviderFactory.getDataProvider().getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

}
