/*
 * InfcLogUtils is a static facade that passes each message, tagged "Infc", to whichever InfcLogger
 * was installed through setLogger. While no logger is set, every level method drops its message.
 */
package com.milavan.android.infc;

public class InfcLogUtils {
    private static String TAG = "Infc";

    private static InfcLogger mLogger;

    /**
     * Only the getter and setter are synchronized. The level methods read mLogger without the
     * lock.
     */
    public synchronized static InfcLogger getLogger() {
        return mLogger;
    }

    public synchronized static void setLogger(InfcLogger logger) {
        mLogger = logger;
    }

    public static void v(String msg) {
        // This null check decides whether the message is forwarded or silently dropped.
        if (mLogger != null) {
            mLogger.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (mLogger != null) {
            mLogger.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (mLogger != null) {
            mLogger.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (mLogger != null) {
            mLogger.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (mLogger != null) {
            mLogger.e(TAG, msg);
        }
    }
}
