/*
 * A FutureTask that keeps the Handler it was posted to, so that a successful cancel also pulls it
 * from that Handler's queue.
 */
package com.milavan.wireless.concurrent;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class FutureHandlerTask<V> extends FutureTask<V>{

    private final Handler handler;

    public FutureHandlerTask(Callable<V> callable, Handler handler) {
        super(callable);
        this.handler = handler;
    }

    public FutureHandlerTask(Runnable runnable, V result, Handler handler) {
        super(runnable, result);
        this.handler = handler;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean result = super.cancel(mayInterruptIfRunning);
        if (result) {
            if (handler != null) {
                // Removal matches only if this object itself was posted as the callback; a pending
                // post is then never dispatched.
                handler.removeCallbacks(this);
            }
        }
        return result;
    }
}
