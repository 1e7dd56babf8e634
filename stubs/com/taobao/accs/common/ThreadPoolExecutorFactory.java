// Stand-in for the ACCS long-link SDK: the shared scheduled executor of ACCS background work.
package com.taobao.accs.common;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public class ThreadPoolExecutorFactory {

    private static ScheduledThreadPoolExecutor sScheduled;

    /** One daemon thread, made on first use. */
    public static synchronized ScheduledThreadPoolExecutor getScheduledExecutor() {
        if (sScheduled == null) {
            sScheduled = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "ACCS-scheduled");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return sScheduled;
    }
}
