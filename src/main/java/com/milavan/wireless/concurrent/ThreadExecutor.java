/*
 * Holds one pool, built when the class loads and shared through THREAD_POOL_EXECUTOR.
 */
package com.milavan.wireless.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared pool for posted tasks; a full queue rejects with the list of what waits in it.
 */
public class ThreadExecutor {

    /**
     * Processors minus one, held between 2 and 4: 8 processors give min(7, 4) = 4; 2 give max(2,
     * 1) = 2.
     */
    private static final int CORE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>(128);

    /**
     * Threads beyond CORE, up to CORE * 2 + 1 (9 when CORE is 4), start only once the 128-slot
     * queue is full, and each extra one ends after 30 idle seconds.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE, CORE * 2 + 1, 30,
            TimeUnit.SECONDS, WORK_QUEUE, new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, Captain.TAG + " #" + count.getAndIncrement());
                }
            }, new CaptainRejectPolicy(WORK_QUEUE));

    private ThreadExecutor() {
    }
}
