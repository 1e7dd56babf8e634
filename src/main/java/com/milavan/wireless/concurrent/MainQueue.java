/*
 * Posts Callable or TaggedRunnable work to the main thread's Looper through one shared Handler.
 * Each job is handed back as a FutureHandlerTask, so callers can wait for the result or cancel it
 * before it runs. The delayed overloads go through the three-argument doUiTask. The
 * single-argument Callable overload also marks, through THREAD_LOCAL, that the main thread is
 * running work from this queue.
 */
package com.milavan.wireless.concurrent;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class MainQueue {

    private static MainQueue mMainQueue;
    /**
     * Holds this queue only while a callable from postUiTask(Callable) runs and is cleared
     * afterwards; the other overloads leave it unset.
     */
    protected static final ThreadLocal<MainQueue> THREAD_LOCAL = new ThreadLocal<>();
    @NonNull
    private final Handler mHandler;

    private MainQueue() {
        mHandler  = new Handler(Looper.getMainLooper());
    }

    /**
     * Lazily creates the one instance; synchronized so two first callers cannot create two.
     */
    public synchronized static MainQueue getMainQueue() {
        if (mMainQueue == null) {
            mMainQueue = new MainQueue();
        }
        return mMainQueue;
    }

    public Future postUiTask(@NonNull final TaggedRunnable task) {
        return postUiTask(task, 0);
    }

    public <T> Future postUiTask(Callable<T> task) {
        return doUiTask(getRunCallable(task, this));
    }

    private <T> Future<T> doUiTask(@NonNull final Callable<T> task) {
        FutureHandlerTask<T> ft = new FutureHandlerTask<T>(task, mHandler);
        mHandler.post(ft);
        return ft;
    }

    public Future postUiTask(@NonNull final TaggedRunnable task, final int delay) {
        // The runnable is wrapped in a Callable that yields null, so get() on the returned Future
        // gives null once the task has run.
        return postUiTask(new Callable() {
            public Object call() throws Exception {
                task.run();
                return  null;
            }
        }, delay);
    }

    public <T> Future<T> postUiTask(@NonNull final Callable<T> task,final int delay) {
        return doUiTask(task, delay, TimeUnit.MILLISECONDS);
    }

    public <T> Future<T> postUiTask(@NonNull final Callable<T> task, long delay, TimeUnit unit) {
        return doUiTask(task, delay, unit);
    }

    private <T> Future<T> doUiTask(@NonNull final Callable<T> task, final long delay, TimeUnit unit) {
        FutureHandlerTask<T> ft = new FutureHandlerTask<T>(task, mHandler);
        // Zero or negative delays post at once; otherwise the delay is turned into milliseconds,
        // e.g. 2 in SECONDS becomes 2000.
        if (delay > 0) {
            mHandler.postDelayed(ft, unit.toMillis(delay));
        } else {
            mHandler.post(ft);
        }
        return ft;
    }

    private <T> Callable<T> getRunCallable(final Callable<T> block, final MainQueue currentQueue) {

        return new Callable<T>() {
            public T call() throws Exception {
                THREAD_LOCAL.set(currentQueue);
                try {
                    return block.call();
                } finally {
                    // Removed in finally so an exception from the block does not leave the main
                    // thread marked.
                    THREAD_LOCAL.remove();
                }
            }
        };
    }

    @NonNull
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean equals(Object obj) {
        // Two queues are equal when their handlers share a Looper; since every instance uses the
        // main Looper, any two are equal.
        if(this == obj) {
            return true;
        }else if(obj != null && obj instanceof MainQueue) {
            MainQueue q = (MainQueue) obj;
            if (mHandler.getLooper() != null) {

                return mHandler.getLooper().equals(q.mHandler.getLooper());
            }else if (q.mHandler.getLooper() != null){

                return false;
            }else {
                return true;
            }

        }
        return false;
    }

    public String getName() {
        return "MainQueue";
    }
}
