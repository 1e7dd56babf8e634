/*
 * Commits a count for "accs"/"channel_enabled" through AppMonitorAdapter, carrying the enable flag
 * as text, from the main process only and at most once per 24 hours of device clock. The work runs
 * on the shared scheduled executor, so the caller returns at once. The only state shared between
 * calls is the time of the last report, kept in the "ACCS_SDK" shared preferences under
 * "monitor_channel_enabled".
 */
package com.taobao.accs.ut;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.accs.common.ThreadPoolExecutorFactory;
import com.taobao.accs.utl.ALog;
import com.taobao.accs.utl.AppMonitorAdapter;
import com.taobao.accs.utl.UtilityImpl;

public class MonitorReporter {

    private static final String TAG = "MonitorReporter";


    public static void monitorChannelEnabled(boolean enable){
        ThreadPoolExecutorFactory.getScheduledExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Context context = GlobalClientInfo.getContext();
                try {
                    // Other processes skip the whole check, so only the main process reads and
                    // writes the stored timestamp.
                    if (UtilityImpl.isMainProcess(context)) {
                        SharedPreferences preferences = context.getSharedPreferences("ACCS_SDK", Context.MODE_MULTI_PROCESS);
                        // The default of 0 makes the first call always report, because any current
                        // time is more than 86400000 ms past zero.
                        long lastMonitorTime = preferences.getLong("monitor_channel_enabled", 0);
                        long currentMonitorTime = System.currentTimeMillis();
                        // report at most once a day, or again if the clock went back
                        if (currentMonitorTime - lastMonitorTime > 86400000L || currentMonitorTime < lastMonitorTime) {
                            AppMonitorAdapter.commitCount("accs","channel_enabled",String.valueOf(enable), 0.0);
                            // The time is stored only after the commit returns, and apply writes
                            // it asynchronously; if commitCount throws, the old time stays and the
                            // next call tries again.
                            preferences.edit().putLong("monitor_channel_enabled",currentMonitorTime).apply();
                        }
                    }
                } catch (Throwable e) {
                    // Any failure is logged and swallowed here, so nothing escapes into the
                    // executor thread.
                    ALog.e(TAG,"monitorChannelEnabled",e);
                }

            }
        });

    }
}
