/*
 * Static logging front end. Each message goes to a single shared provider under the fixed tag
 * "Wenger", with the caller's tag put in brackets at the start of the message. The provider starts
 * as Logcat, and init replaces it for all callers; a null argument keeps the current provider.
 */
package com.milavan.wenger_base.log;

public class WLog {
    public static final String TAG = "Wenger";

    private static LogProvider sLogProvider = new Logcat();

    public static void init(LogProvider logProviderProxy) {
        if (logProviderProxy != null) {
            sLogProvider = logProviderProxy;
        }
    }

    public static void v(String tag, String msg) {
        sLogProvider.v(TAG, "[" + tag + "]: " + msg);
    }

    public static void d(String tag, String msg) {
        sLogProvider.d(TAG, "[" + tag + "]: " + msg);
    }

    public static void i(String tag, String msg) {
        sLogProvider.i(TAG, "[" + tag + "]: " + msg);
    }

    public static void w(String tag, String msg) {
        sLogProvider.w(TAG, "[" + tag + "]: " + msg);
    }

    public static void e(String tag, String msg) {
        sLogProvider.e(TAG, "[" + tag + "]: " + msg);
    }
}
