// Stand-in for the MTOP client SDK: its log facade, writing to android.util.Log.
package mtopsdk.common.util;

import android.util.Log;

public class TBSdkLog {

    private static volatile boolean printLog = true;
    private static volatile boolean tLogEnabled = true;

    /** Debug and info lines are written only while this is on; errors always are. */
    public static void setPrintLog(boolean enable) {
        printLog = enable;
    }

    /** Stored only: there is no TLog channel here. */
    public static void setTLogEnabled(boolean enable) {
        tLogEnabled = enable;
    }

    public static void d(String tag, String msg) {
        if (printLog) {
            write(Log.DEBUG, tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (printLog) {
            write(Log.INFO, tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    private static void write(int priority, String tag, String msg) {
        String text = msg == null ? "null" : msg;
        try {
            Log.println(priority, tag == null ? "mtopsdk" : tag, text);
        } catch (RuntimeException | LinkageError e) {
            // no Android host (plain JVM): android.util.Log cannot print there
            System.out.println(tag + ": " + text);
        }
    }
}
