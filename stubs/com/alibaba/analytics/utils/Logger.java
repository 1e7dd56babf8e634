// Stand-in for the analytics SDK's logger: writes to logcat.
package com.alibaba.analytics.utils;

import android.util.Log;

public class Logger {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
