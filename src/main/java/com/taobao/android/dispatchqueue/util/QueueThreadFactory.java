package com.taobao.android.dispatchqueue.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the worker threads of a queue, named after it ("Dispatch_Queue_{name}_{n}") like the
 * global schedule thread; daemon threads, so an idle queue does not hold the process.
 */
public class QueueThreadFactory implements ThreadFactory {

    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public QueueThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "Dispatch_Queue_" + name + "_" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
