/*
 * A queue view onto one priority lane of the shared GlobalQueueProcessor that owns no threads of
 * its own. BACK_GROUND is reported as SERIAL and the others as CONCURRENT, and instances are
 * compared only by priority.
 */
package com.taobao.android.dispatchqueue.queue;

import android.os.Process;

import com.taobao.android.dispatchqueue.AbstractQueue;
import com.taobao.android.dispatchqueue.QueueType;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * global queue
 *
 */
public class GlobalQueue extends AbstractQueue {
    private final GlobalQueuePriority globalQueuePriority;

    public GlobalQueue(@NotNull GlobalQueuePriority globalQueuePriority) {
        super(globalQueuePriority == GlobalQueuePriority.BACK_GROUND ? QueueType.SERIAL : QueueType.CONCURRENT);
        this.globalQueuePriority = globalQueuePriority;
    }

    @Override
    public String getName() {
        return globalQueuePriority.name();
    }

    @Override
    public int getPriority() {
        // Maps each lane to an Android thread priority constant, for example LOW to
        // THREAD_PRIORITY_BACKGROUND and BACK_GROUND to THREAD_PRIORITY_LOWEST.
        switch (globalQueuePriority){
            case HIGH:
                return Process.THREAD_PRIORITY_FOREGROUND;
            case DEFAULT:
                return Process.THREAD_PRIORITY_DEFAULT;
            case LOW:
                return Process.THREAD_PRIORITY_BACKGROUND;
            case BACK_GROUND:
                return Process.THREAD_PRIORITY_LOWEST;
            default:
                return Integer.MAX_VALUE;
        }
    }

    @Override
    protected <T> Future<T> asyncRun(@NotNull final Callable<T> callable) {
        // Wrapping the callable in a FutureTask lets the caller get or cancel the result while the
        // processor handles only a Runnable.
        FutureTask<T> futureTask = new FutureTask<T>(callable);
        GlobalQueueProcessor.getInstance().execute(futureTask, globalQueuePriority);
        return futureTask;
    }

    @Override
    public void destroy(long timeOut, @NotNull TimeUnit timeUnit) {
        throw new RuntimeException("GlobalQueue not support destroy");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GlobalQueue that = (GlobalQueue) o;

        // Any two GlobalQueue instances for the same priority are equal, which matches hashCode
        // below.
        return globalQueuePriority == that.globalQueuePriority;

    }

    @Override
    public int hashCode() {
        return globalQueuePriority != null ? globalQueuePriority.hashCode() : 0;
    }
}
