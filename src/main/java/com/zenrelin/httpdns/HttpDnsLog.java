/*
 * Wraps android.util.Log so that debug and error lines print only while the flag is on; the flag
 * is volatile, so a change made on one thread is seen on all others.
 */
package com.zenrelin.httpdns;

import android.util.Log;

/**
 * Logcat output of the HTTP-DNS client, off until HttpDns.enableHttpdnsLog(true).
 */
public class HttpDnsLog {
    private static volatile boolean enabled = false;

    public static void enableLog(boolean enable) {
        enabled = enable;
    }

    public static void Logd(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void Loge(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
