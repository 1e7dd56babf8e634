// Stand-in for the tnet/SPDY network library's logger: writes to logcat.
package org.android.spdy;

import android.util.Log;

public class spduLog {

    /** Logs an error line; a Throwable among the arguments is logged with its stack. */
    public static void Tloge(String tag, String seq, String msg, Object... args) {
        Throwable error = null;
        for (Object arg : args) {
            if (arg instanceof Throwable) {
                error = (Throwable) arg;
            }
        }
        Log.e(tag, (seq != null ? "[" + seq + "] " : "") + msg, error);
    }
}
