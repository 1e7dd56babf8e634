/*
 * Routes log calls through a single static IOTLogger that the host installs with setLogger, and
 * drops every call while that logger is null or debug mode is off. The one-argument overloads fill
 * in the default tag, so every level ends in the same gated two-argument path.
 */
package com.milavan.iot.edge.common.log;

public class LogAdapter {
    private static IOTLogger mLogger = null;
    private static String TAG="IOTCommunication";
    /**
     * Starts true, so logging begins as soon as a logger is set; setDebug(false) silences every
     * level, including errors and writeFile.
     */
    private static boolean mDebug = true;

    public LogAdapter() {
    }

    public synchronized static IOTLogger getLogger() {
        return mLogger;
    }

    public synchronized static void setLogger(IOTLogger logger) {
        mLogger = logger;
    }

    public synchronized static boolean isDebug() {
        return mDebug;
    }

    public synchronized static void setDebug(boolean isDebug) {
        mDebug = isDebug;
    }

    /**
     * The gate checks the logger first, so with no logger installed nothing happens whatever the
     * debug flag says.
     */
    public static void v(String tag, String msg) {
        IOTLogger logger = getLogger();
        if(logger!=null&&isDebug()) {
            logger.v(tag,msg);
        }
    }
    public static void v(String msg) {
        v(TAG,msg);
    }

    public static void d(String tag, String msg) {
        IOTLogger logger = getLogger();
        if(logger!=null&&isDebug()) {
            logger.d(tag,msg);
        }
    }
    public static void d(String msg) {
        d(TAG,msg);
    }

    public static void i(String tag, String msg) {
        IOTLogger logger = getLogger();
        if(logger!=null&&isDebug()) {
            logger.i(tag,msg);
        }
    }
    public static void i(String msg) {
        i(TAG,msg);
    }

    public static void w(String tag, String msg) {
        IOTLogger logger = getLogger();
        if(logger!=null&&isDebug()) {
            logger.w(tag,msg);
        }
    }
    public static void w(String msg) {
        w(TAG,msg);
    }

    public static void e(String tag, String msg) {
        IOTLogger logger = getLogger();
        if(logger!=null&&isDebug()) {
            logger.e(tag,msg);
        }
    }
    public static void e(String tag, Throwable throwable) {
        IOTLogger logger = getLogger();
        if(logger!=null&&isDebug()) {
            logger.e(tag,throwable);
        }
    }
    public static void e(String msg) {
        e(TAG,msg);
    }

    /**
     * File writes pass through the same debug gate as plain log lines.
     */
    public static void writeFile(String tag, String fileName, String content) {
        IOTLogger logger = getLogger();
        if(logger!=null&&isDebug()) {
            logger.writeFile(tag,fileName,content);
        }
    }
}
