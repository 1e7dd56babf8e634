// Stand-in for the TLog adapter SDK: tagged log lines, written through android.util.Log.
package com.taobao.tlog.adapter;

import android.util.Log;

public class AdapterForTLog {

    public static void logd(String tag, String... msgs) {
        Log.d(tag, join(msgs));
    }

    public static void logi(String tag, String... msgs) {
        Log.i(tag, join(msgs));
    }

    public static void logw(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logw(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void loge(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    private static String join(String[] msgs) {
        if (msgs == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String m : msgs) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(m);
        }
        return sb.toString();
    }
}
