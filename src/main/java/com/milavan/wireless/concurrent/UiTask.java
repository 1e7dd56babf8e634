package com.milavan.wireless.concurrent;

import java.util.concurrent.Future;

/**
 * A tagged task for the main thread, optionally after a delay in milliseconds.
 */
public class UiTask {

    private final TaggedRunnable mTask;
    private final int mDelay;

    public UiTask(TaggedRunnable task) {
        this(task, 0);
    }

    public UiTask(TaggedRunnable task, int delay) {
        mTask = task;
        mDelay = delay;
    }

    public Future start() {
        return MainQueue.getMainQueue().postUiTask(mTask, mDelay);
    }
}
