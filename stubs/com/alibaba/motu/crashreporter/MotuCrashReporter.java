// Stand-in for the Motu crash reporter: catches uncaught Java exceptions, builds a report, tells the listeners and logs it (no upload).
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * enable puts a default uncaught-exception handler in front of the one already set. On a crash it
 * builds a CrashReport, calls beforeSend, logs the report, calls afterSend(false, report) since
 * nothing is uploaded, and then hands the exception on to the previous handler.
 */
public class MotuCrashReporter {

    private static final String TAG = "MotuCrashReporter";

    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();

    private final List<ICrashReportSendListener> mListeners = new CopyOnWriteArrayList<ICrashReportSendListener>();

    private volatile boolean mEnabled;
    private volatile String mHeader = "";

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void enable(Context context, String appKey, String appSecret, String appVersion,
                                    String channel, String utdid, ReporterConfigure configure) {
        mHeader = "appKey: " + appKey + "\nappVersion: " + appVersion + "\nchannel: " + channel + "\nutdid: " + utdid + "\n";
        if (mEnabled) {
            return;
        }
        mEnabled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                try {
                    report(thread, e);
                } catch (Throwable ignored) {
                    // a failing report must not hide the crash itself
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                } else {
                    e.printStackTrace();
                }
            }
        });
        Log.i(TAG, "enabled for " + appKey);
    }

    public void addCrashReportSendListener(ICrashReportSendListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    private void report(Thread thread, Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        CrashReport report = new CrashReport(mHeader + "thread: " + thread.getName() + "\n" + sw);
        for (ICrashReportSendListener l : mListeners) {
            l.beforeSend(report);
        }
        Log.e(TAG, report.getReportContent());
        for (ICrashReportSendListener l : mListeners) {
            l.afterSend(false, report);
        }
    }
}
