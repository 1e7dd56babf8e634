/*
 * Runs a Runnable on a chosen queue, or inline when the caller is already on it.
 */
package com.taobao.android.dispatchqueue;

import org.jetbrains.annotations.NotNull;

public class RunQueueContext {

    /**
     * current queue
     */
    private Queue queue;

    public RunQueueContext() {
        this(DispatchUtil.getDefaultQueue());
    }

    /**
     * Thread context for run
     *
     * @param queue specify run queue
     */
    public RunQueueContext(@NotNull Queue queue) {
        this.queue = queue;
    }

    /**
     * When already on the target queue, the runnable finishes before run returns. Otherwise it is
     * only submitted, and run returns at once.
     */
    public void run(Runnable runnable) {
        Queue currentQueue = DispatchUtil.getCurrentQueue();
        if (queue == null) {
            //no queue, run on the calling thread
            runnable.run();
        } else if (queue.equals(currentQueue)) {
            //run immediately
            runnable.run();
        } else {
            queue.async(runnable);
        }
    }
}
