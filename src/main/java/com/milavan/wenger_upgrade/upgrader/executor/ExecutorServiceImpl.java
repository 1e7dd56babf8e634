/*
 * Runs background work in order on one dedicated HandlerThread and runs UI work on the main
 * looper. postTask, postDelayTask and postHandlerTask all post to the same background handler, so
 * their tasks share a single queue.
 */
package com.milavan.wenger_upgrade.upgrader.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 在一个后台 HandlerThread 上顺序执行任务，UI 任务交给主线程
 */
public class ExecutorServiceImpl implements ExecutorService {

    private final HandlerThread thread;
    private final Handler handler;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public ExecutorServiceImpl() {
        thread = new HandlerThread("wenger_upgrade_executor");
        // The thread must start before getLooper is called, because getLooper returns null for a
        // thread that has not started.
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public void postTask(Runnable action) {
        handler.post(action);
    }

    @Override
    public void postUITask(Runnable action) {
        uiHandler.post(action);
    }

    @Override
    public void postDelayTask(Runnable action, long delayMs) {
        handler.postDelayed(action, delayMs);
    }

    @Override
    public void postHandlerTask(Runnable handlerTask) {
        handler.post(handlerTask);
    }

    @Override
    public Looper getDefaultLooper() {
        return thread.getLooper();
    }
}
