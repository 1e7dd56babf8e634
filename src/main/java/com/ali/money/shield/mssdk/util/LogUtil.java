/*
 * Wraps android.util.Log so that every level, including error, prints only while DEBUG is true.
 */
package com.ali.money.shield.mssdk.util;

import android.util.Log;

public class LogUtil {

    /**
     * Public and mutable; setting it false silences all four methods. Null messages and exceptions
     * are dropped.
     */
    public static boolean DEBUG = true;

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            if (msg != null) {
                Log.d(tag, msg);
            }
        }
    }

    public static void error(String tag, String msg) {
        if (DEBUG) {
            if (msg != null) {
                Log.e(tag, msg);
            }
        }
    }

    public static void info(String tag, String msg) {
        if (DEBUG) {
            if (msg != null) {
                Log.i(tag, msg);
            }
        }
    }

    public static void exception(Exception e) {
        if (DEBUG) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

}
