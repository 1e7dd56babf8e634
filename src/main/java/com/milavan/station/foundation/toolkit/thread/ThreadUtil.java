/*
 * Lazily creates one process-wide single-thread executor; the method lock keeps concurrent first
 * calls from creating two pools.
 */
package com.milavan.station.foundation.toolkit.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    private static ExecutorService sSingleThreadPool;

    /**
     * 进程内共用的单线程池，任务按提交顺序执行。
     */
    public static synchronized ExecutorService getSingleTheadPool() {
        if (sSingleThreadPool == null) {
            sSingleThreadPool = Executors.newSingleThreadExecutor();
        }
        return sSingleThreadPool;
    }
}
