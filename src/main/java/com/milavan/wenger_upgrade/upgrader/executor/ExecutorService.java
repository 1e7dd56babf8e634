/*
 * Declares ways to post Runnable work now, on the UI thread, after a delay in milliseconds, or as
 * a handler task, and to obtain a default Looper.
 */
package com.milavan.wenger_upgrade.upgrader.executor;

import android.os.Looper;

public interface ExecutorService {

    void postTask(Runnable action);

    void postUITask(Runnable action);

    void postDelayTask(Runnable action, long delayMs);

    void postHandlerTask(Runnable handlerTask);

    Looper getDefaultLooper();

}
