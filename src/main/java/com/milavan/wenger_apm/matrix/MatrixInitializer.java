/*
 * Records, at most once per process, that monitoring was switched on, and logs the debug flag.
 */
package com.milavan.wenger_apm.matrix;

import android.app.Application;

import com.milavan.wenger_base.log.WLog;

/**
 * 性能监控（Matrix）的开启。Matrix库不在本工程中，这里只记录开启状态，只开启一次。
 */
public class MatrixInitializer {

    private static final String TAG = "APM|MatrixInitializer";

    private static boolean sInited = false;

    public static synchronized void checkInitMatrix(Application application, boolean debug, boolean enable) {
        // A call with enable false or a null application returns without setting sInited, so a
        // later enabled call still goes through; synchronized keeps two callers from both passing.
        if (sInited || !enable || application == null) {
            return;
        }
        sInited = true;
        WLog.i(TAG, "APM monitor on, debug: " + debug);
    }
}
