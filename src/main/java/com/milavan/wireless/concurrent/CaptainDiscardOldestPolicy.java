/*
 * When the pool refuses a task, drops the oldest queued task, logs it by tag when it is a
 * TaggedRunnable, and retries the new one. A shut-down pool only gets a warning, and the new task
 * is dropped.
 */
package com.milavan.wireless.concurrent;

import android.util.Log;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class CaptainDiscardOldestPolicy implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
        if (!e.isShutdown()) {
            Runnable oldTask= e.getQueue().poll();
            if(oldTask != null) {
                if (oldTask instanceof TaggedRunnable) {
                    TaggedRunnable taggedRunnable = (TaggedRunnable) oldTask;
                    Log.w(Captain.TAG, "Ignored the runnable with tag @" + taggedRunnable.mTag);
                } else {
                    Log.w(Captain.TAG, "Ignored the runnable " + oldTask.toString());
                }
            }
            // The retry goes through execute again, so if the pool is still full this handler runs
            // again.
            e.execute(r);
        } else {
            Log.w(Captain.TAG, "Executor is shutdown");
        }
    }
}
