// Stand-in for the AppMonitor SDK: alarms, counters and stats are logged through android.util.Log, no upload.
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import java.util.Arrays;

public class AppMonitor {

    private static final String TAG = "AppMonitor";

    /** Declares the dimension and measure names of a stat point. */
    public static void register(String module, String monitorPoint, String[] dimensions, String[] measures, boolean commitDetail) {
        Log.d(TAG, "register " + module + "/" + monitorPoint + " dimensions=" + Arrays.toString(dimensions)
                + " measures=" + Arrays.toString(measures));
    }

    public static class Alarm {

        public static void commitSuccess(String module, String monitorPoint, String arg) {
            Log.d(TAG, "alarm success " + module + "/" + monitorPoint + " arg=" + arg);
        }

        public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
            Log.d(TAG, "alarm fail " + module + "/" + monitorPoint + " code=" + errorCode + " msg=" + errorMsg);
        }

        public static void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
            Log.d(TAG, "alarm fail " + module + "/" + monitorPoint + " arg=" + arg + " code=" + errorCode + " msg=" + errorMsg);
        }
    }

    public static class Counter {

        public static void commit(String module, String monitorPoint, String arg, double value) {
            Log.d(TAG, "counter " + module + "/" + monitorPoint + " arg=" + arg + " value=" + value);
        }
    }

    public static class Stat {

        public static void commit(String module, String monitorPoint, String[] dimensionNames, String[] measureNames,
                                  String[] dimensionValues, String[] measureValues) {
            Log.d(TAG, "stat " + module + "/" + monitorPoint + " " + Arrays.toString(dimensionNames) + "="
                    + Arrays.toString(dimensionValues) + " " + Arrays.toString(measureNames) + "=" + Arrays.toString(measureValues));
        }
    }
}
