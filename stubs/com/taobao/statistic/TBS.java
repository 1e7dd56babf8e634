// Stand-in for the TBS statistic SDK: click records, logged through android.util.Log.
package com.taobao.statistic;

import android.util.Log;

import java.util.Arrays;

public class TBS {

    private static final String TAG = "TBS";

    public static class Page {
        /**
         * Only logs; TBS sends the click to analytics.
         */
        public static void ctrlClicked(CT type, String ctrlName) {
            Log.d(TAG, "ctrlClicked " + type + "-" + ctrlName);
        }
    }

    public static class Adv {
        public static void ctrlClicked(CT type, String pageName, String... args) {
            Log.d(TAG, "ctrlClicked " + pageName + " " + type + " " + Arrays.toString(args));
        }
    }
}
