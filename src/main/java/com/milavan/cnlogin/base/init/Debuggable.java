package com.milavan.cnlogin.base.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the host app is a debug build, read once at SDK start.
 */
public class Debuggable {

    private static boolean debug = false;

    public static void init(Context context) {
        if (context != null && context.getApplicationInfo() != null) {
            debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public static boolean isDebug() {
        return debug;
    }
}
