// Stand-in for the ACCS long-link SDK: its log, written through android.util.Log.
package com.taobao.accs.utl;

import android.util.Log;

public class ALog {

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
