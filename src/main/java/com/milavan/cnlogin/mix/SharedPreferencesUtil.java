/*
 * Reads and writes single string values in private SharedPreferences files named by the caller;
 * LoginAdapter uses it to keep its gray config.
 */
package com.milavan.cnlogin.mix;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public class SharedPreferencesUtil {

    private static final String FILE_NAME = "userinfo";

    /**
     * Throws when context is null. If filename, key or value is empty, it only logs and writes
     * nothing, so an empty string is never stored. commit writes synchronously before returning.
     */
    public static void save(Context context, String filename, String key, String value) {
        if (context == null) {
            throw new NullPointerException("please init LoginAdapter with Context");
        }
        if (TextUtils.isEmpty(filename)
                || TextUtils.isEmpty(key)
                || TextUtils.isEmpty(value)) {
            Log.e("SharedPreferencesUtil", "save|Param Invalid!|Error!");
        } else {
            SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);

            //使用Editor编辑对象，写入
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * Throws when context is null. Returns an empty string for an empty filename or key and for a
     * missing key, and LoginAdapter.init treats that as no stored config.
     */
    public static String get(Context context, String filename, String key) {
        if (context == null) {
            throw new NullPointerException("please init LoginAdapter with Context");
        }
        if (TextUtils.isEmpty(filename)
                || TextUtils.isEmpty(key)) {
            Log.e("SharedPreferencesUtil", "get|Param Invalid!|Error!");
            return "";
        }

        SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        //读取其中的值
        return sp.getString(key, "");
    }


}
