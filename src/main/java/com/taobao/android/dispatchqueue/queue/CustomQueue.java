/*
 * Runs submitted work on an executor that the queue owns, built either from a thread count or from
 * a queue type, with threads made by a factory given the queue's name. Work reaches the executor
 * through asyncRun, and destroy marks the inherited queue state as destroyed before it shuts the
 * executor down.
 */
package com.taobao.android.dispatchqueue.queue;

import android.os.Process;

import com.taobao.android.dispatchqueue.AbstractQueue;
import com.taobao.android.dispatchqueue.QueueState;
import com.taobao.android.dispatchqueue.QueueType;
import com.taobao.android.dispatchqueue.util.QueueThreadFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * low level SerialQueue And CONCURRENT
 */
public class CustomQueue extends AbstractQueue {
    protected int priority = Process.THREAD_PRIORITY_BACKGROUND;
    private final String name;
    private final ExecutorService threadPoolExecutor;

    /**
     * @param name
     * @param parallelCount 并行度
     */
    public CustomQueue(@NotNull String name, int parallelCount) {
        // The type is chosen before the count is clamped. A count of 0 or 1 gives SERIAL with one
        // thread, 4 gives CONCURRENT with a fixed pool of four, and a negative count also ends up
        // as one thread.
        super(parallelCount <= 1 ? QueueType.SERIAL : QueueType.CONCURRENT);
        if (parallelCount < 1) {
            parallelCount = 1;
        }
        this.name = name;
        this.threadPoolExecutor = Executors.newFixedThreadPool(parallelCount, new QueueThreadFactory(this.name));
    }

    public CustomQueue(@NotNull String name, @NotNull QueueType queueType) {
        super(queueType);
        this.name = name;
        if (QueueType.SERIAL.equals(queueType)) {
            this.threadPoolExecutor = Executors.newSingleThreadExecutor(new QueueThreadFactory(this.name));
        } else {
            // Any type other than SERIAL gets a cached pool, which adds threads on demand with no
            // fixed cap.
            this.threadPoolExecutor = Executors.newCachedThreadPool(new QueueThreadFactory(this.name));
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return this.priority;
    }

    @Override
    protected <T> Future<T> asyncRun(@NotNull final Callable<T> callable) {
        return threadPoolExecutor.submit(callable);
    }

    @Override
    public void destroy(long timeOut, @NotNull TimeUnit timeUnit) {
        queueState.set(QueueState.DESTROYED);
        // Tasks already submitted still run, but new submissions are rejected. A timeout of zero
        // or less returns without waiting, and an interrupt during the wait ends it early.
        threadPoolExecutor.shutdown();
        if(timeOut>0){
            try {
                this.threadPoolExecutor.awaitTermination(timeOut,timeUnit);
            } catch (InterruptedException e) {
                //ignore
            }
        }

    }
}
