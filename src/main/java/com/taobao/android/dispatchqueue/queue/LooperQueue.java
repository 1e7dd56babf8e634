/*
 * A serial queue that runs work on the thread of a given Android Looper by posting it through a
 * Handler bound to that looper. Each submission is wrapped in a FutureHandlerTask, which is both
 * the Runnable that is posted and the Future that is returned. Equality and hashing follow the
 * looper, so two instances on the same looper are equal and hash alike.
 */
package com.taobao.android.dispatchqueue.queue;

import android.os.Handler;
import android.os.Looper;

import com.taobao.android.dispatchqueue.AbstractQueue;
import com.taobao.android.dispatchqueue.QueueType;
import com.milavan.wireless.concurrent.FutureHandlerTask;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * looper queue
 * use android handler
 *
 */

public class LooperQueue extends AbstractQueue {

    @NotNull
    private final Handler handler;

    public LooperQueue(@NotNull Looper looper) {
        super(QueueType.SERIAL);
        handler = new Handler(looper);
    }

    @NotNull
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected <T> Future<T> asyncRun(@NotNull Callable<T> callable) {
        FutureHandlerTask<T> futureHandlerTask = new FutureHandlerTask<>(callable, handler);
        handler.post(futureHandlerTask);
        return futureHandlerTask;
    }

    @Override
    protected <T> Future<T> asyncRun(@NotNull Callable<T> callable, long delay, TimeUnit unit) {
        FutureHandlerTask<T> futureHandlerTask = new FutureHandlerTask<>(callable, handler);
        // The delay is truncated to whole milliseconds, so 1500 MICROSECONDS becomes 1 ms and
        // anything under 1000 becomes 0.
        handler.postDelayed(futureHandlerTask, unit.toMillis(delay));
        return futureHandlerTask;
    }

    @Override
    public String getName() {
        return String.format("LooperQueue:%s", handler.getLooper());
    }

    @Override
    public void destroy(long timeOut, TimeUnit timeUnit) {
        // The message names the runtime class, for example "MainQueue not support destroy".
        throw new RuntimeException(getClass().getSimpleName() + " not support destroy");
    }


    @Override
    public int hashCode() {
        if(handler.getLooper()!=null){
            return handler.getLooper().hashCode();
        }
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This uses instanceof rather than a class check, so a subclass such as MainQueue equals a
        // plain LooperQueue on the same looper.
        if (o == null || !(o instanceof LooperQueue)) return false;
        LooperQueue other = (LooperQueue)o;
        if (handler.getLooper() != null ? !handler.getLooper().equals(other.handler.getLooper()) : other.handler.getLooper() != null)
            return false;
        return true;
    }

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE;
    }
}
