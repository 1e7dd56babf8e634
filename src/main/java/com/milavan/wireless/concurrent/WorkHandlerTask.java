package com.milavan.wireless.concurrent;

/**
 * Runs one tagged task, timed, either on a pool thread (executeOnExecutor) or wherever it is run
 * (the queue thread of {@link TaggedHandlerThread}).
 */
public class WorkHandlerTask extends WorkTask<Void, Void, Void> implements Runnable {

    private final TaggedRunnable mTask;

    public WorkHandlerTask(TaggedRunnable task) {
        mTask = task;
    }

    @Override
    protected Void doInBackground(Void... params) {
        run();
        return null;
    }

    @Override
    public void run() {
        Captain.runWithTiming(mTask);
    }
}
