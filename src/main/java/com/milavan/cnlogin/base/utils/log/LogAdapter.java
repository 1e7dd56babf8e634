/*
 * Sends log calls to the registered LogService when there is one; otherwise it writes them to
 * Android's Log under a prefixed tag. Every fallback uses Log.i whatever the level, and drops any
 * Throwable, so only the tag and message reach logcat. The Throwable-only overloads pass on an
 * empty message.
 */
package com.milavan.cnlogin.base.utils.log;

import android.util.Log;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.service.LogService;

/**
 * 日志适配器
 */
public class LogAdapter {

    /**
     * The prefix marks fallback entries, so logcat lines that bypassed LogService can be told
     * apart.
     */
    private final static String TAG_SERVICE_NULL = "NOS_";

    public static void i(String tag, String msg) {
        // The service is looked up on every call, so a service registered later is used from its
        // next log call onward.
        if (ServiceFactory.getService(LogService.class) != null) {
            ServiceFactory.getService(LogService.class).i(tag, msg);
        } else {
            Log.i(TAG_SERVICE_NULL + tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tb) {
        if (ServiceFactory.getService(LogService.class) != null) {
            ServiceFactory.getService(LogService.class).e(tag, msg, tb);
        } else {
            Log.i(TAG_SERVICE_NULL + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (ServiceFactory.getService(LogService.class) != null) {
            ServiceFactory.getService(LogService.class).e(tag, msg);
        } else {
            Log.i(TAG_SERVICE_NULL + tag, msg);
        }
    }

    public static void e(String tag, Throwable tb) {
        // Without a service, this fallback logs only the tag and an empty message, since the
        // Throwable is dropped.
        e(tag, "", tb);
    }

    public static void d(String tag, String msg) {
        if (ServiceFactory.getService(LogService.class) != null) {
            ServiceFactory.getService(LogService.class).d(tag, msg);
        } else {
            Log.i(TAG_SERVICE_NULL + tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tb) {
        if (ServiceFactory.getService(LogService.class) != null) {
            ServiceFactory.getService(LogService.class).w(tag, msg, tb);
        } else {
            Log.i(TAG_SERVICE_NULL + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (ServiceFactory.getService(LogService.class) != null) {
            ServiceFactory.getService(LogService.class).w(tag, msg);
        } else {
            Log.i(TAG_SERVICE_NULL + tag, msg);
        }
    }

    public static void w(String tag, Throwable tb) {
        w(tag, "", tb);
    }

}
