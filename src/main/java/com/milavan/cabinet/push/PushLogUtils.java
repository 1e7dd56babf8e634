/*
 * Static logging facade that forwards messages, tagged "PUSH", to a pluggable PushLogger. The
 * getter, the setter and the debug flag are synchronized. All five level methods pass through the
 * same gate, so nothing prints by default: the logger starts null and debug starts false.
 */
package com.milavan.cabinet.push;

/**
 * <p>
 * 消息推送日志打印
 * </p>
 */
public class PushLogUtils {
    private static String TAG = "PUSH";

    /**
     * 日志接口实现对象
     */
    private static PushLogger mLogger = null;

    /**
     * 获取日志打印对象
     */
    public static synchronized PushLogger getLogger() {
        return mLogger;
    }

    /**
     * 设置日志打印对象
     */
    public static synchronized void setLogger(PushLogger logger) {
        mLogger = logger;
    }

    /**
     * 是否开启调试日志
     */
    private static boolean mDebug = false;

    /**
     * 获取是否开启调试日志
     */
    public static synchronized boolean isDebug() {
        return mDebug;
    }

    /**
     * 设置是否开启调试日志
     */
    public static synchronized void setDebug(boolean enabled) {
        mDebug = enabled;
    }

    public static void v(String message) {
        // Both conditions must hold. A null logger or disabled debug silently drops the message at
        // every level, errors included.
        if (mLogger != null && isDebug())
            mLogger.v(TAG, message);
    }

    public static void d(String message) {
        if (mLogger != null && isDebug())
            mLogger.d(TAG, message);
    }

    public static void i(String message) {
        if (mLogger != null && isDebug())
            mLogger.i(TAG, message);
    }

    public static void w(String message) {
        if (mLogger != null && isDebug())
            mLogger.w(TAG, message);
    }

    public static void e(String message) {
        if (mLogger != null && isDebug())
            mLogger.e(TAG, message);
    }
}
