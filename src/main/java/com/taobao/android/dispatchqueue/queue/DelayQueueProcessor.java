/*
 * A lazily created, process-wide scheduler backed by a single thread from a factory given
 * "Global-Delay". Both schedule overloads pass the task straight to it, and destroy shuts it down
 * and clears the shared instance, so the next getInstance builds a fresh one.
 */
package com.taobao.android.dispatchqueue.queue;

import com.taobao.android.dispatchqueue.util.QueueThreadFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DelayQueueProcessor {
    private static DelayQueueProcessor ourInstance;
    private final ScheduledThreadPoolExecutor threadPoolExecutor
            = new ScheduledThreadPoolExecutor(1, new QueueThreadFactory("Global-Delay"));

    public static DelayQueueProcessor getInstance() {
        synchronized (DelayQueueProcessor.class) {
            if (ourInstance == null) {
                ourInstance = new DelayQueueProcessor();
            }
        }
        return ourInstance;
    }

    public ScheduledFuture<?> schedule(Runnable command,
                                       long delay,
                                       TimeUnit unit){
        return this.threadPoolExecutor.schedule(command,delay,unit);
    }

    public <V> ScheduledFuture<V> schedule(Callable<V> callable,
                                           long delay,
                                           TimeUnit unit){
        return this.threadPoolExecutor.schedule(callable, delay, unit);
    }
    public void destroy() {
        synchronized (DelayQueueProcessor.class) {
            // Under the executor's default policy, delayed tasks already scheduled still run after
            // shutdown, while a caller holding the old instance gets a rejection on its next
            // schedule.
            this.threadPoolExecutor.shutdown();
            ourInstance = null;
        }
    }
}
