// Stand-in for the TLog SDK: writes through android.util.Log and tells the track listener (no upload).
package com.taobao.tao.log;

import android.util.Log;

public class TLog {

    public static void logd(String module, String tag, String msg) {
        Log.d(module, tag + " " + msg);
        TLogInitializer.getInstance().track(LogLevel.D, module, tag, msg);
    }

    public static void loge(String module, String tag, String msg) {
        Log.e(module, tag + " " + msg);
        TLogInitializer.getInstance().track(LogLevel.E, module, tag, msg);
    }
}
