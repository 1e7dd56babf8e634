/*
 * Runs TaggedRunnable work in three ways: on the thread pool executor given through Builder, as
 * messages on a private handler thread's queue, or on the UI through UiTask. Builder.build creates
 * one shared instance, and its constructor fills the static mBuilder and mHandler. So the static
 * runWithTiming and getCurrentExecutor work only after build has been called. Queued tasks use the
 * task's hashCode as the message what, and cancelTask later uses that key to remove them.
 */
package com.milavan.wireless.concurrent;

import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public class Captain {

    public static final String TAG = "Captain";

    /**
     * Created once by Builder.build and returned by every later build call.
     */
    private static Captain instance;
    /**
     * Handler of mThreadHandler; each queued task becomes one of its messages.
     */
    private static Handler mHandler;
    /**
     * Static so the static runWithTiming and getCurrentExecutor can read the debug flag and
     * executor; set only in the constructor.
     */
    private static Builder mBuilder;
    private TaggedHandlerThread mThreadHandler;

    private Captain(Builder builder) {
        mBuilder = builder;
        mThreadHandler = new TaggedHandlerThread(TAG);
        mHandler = mThreadHandler.getHandler();
    }

    public Future postUiTask(TaggedRunnable task) {
        return new UiTask(task).start();
    }

    public Future postUiTask(TaggedRunnable task, int delay) {
        return new UiTask(task, delay).start();
    }

    public void postTask(TaggedRunnable task) {
        postTask(task, Priority.DEFAULT);
    }

    public void postTask(TaggedRunnable task, Priority priority) {
        // Each call wraps the task anew, so posting the same runnable twice makes two independent
        // work tasks.
        WorkHandlerTask workHandlerTask = new WorkHandlerTask(task);
        workHandlerTask.setPriority(priority);
        workHandlerTask.executeOnExecutor(mBuilder.executor);
    }

    public void queueTask(TaggedRunnable task) {
        WorkHandlerTask workHandlerTask = new WorkHandlerTask(task);
        Message msg = Message.obtain();
        // The what is the task's hashCode, so cancelTask with the same TaggedRunnable can remove
        // it while it waits; a delay of 0 places it behind messages already due.
        msg.what = task.hashCode();
        msg.obj = workHandlerTask;
        mHandler.sendMessageDelayed(msg, 0);
    }

    public void queueTask(TaggedRunnable task, int delay) {
        queueTask(task, Priority.DEFAULT, delay);
    }

    public void queueTask(TaggedRunnable task, Priority priority, int delay) {
        WorkHandlerTask workHandlerTask = new WorkHandlerTask(task);
        workHandlerTask.setPriority(priority);
        Message msg = Message.obtain();
        msg.what = task.hashCode();
        msg.obj = workHandlerTask;
        // The delay is in milliseconds, e.g. 500 makes the message due half a second later on the
        // handler thread.
        mHandler.sendMessageDelayed(msg, delay);
    }

    @SafeVarargs
    public final <Param, Progress, Result> void postTask(WorkTask<Param, Progress, Result> task, Param... params) {
        // A null task is ignored instead of failing.
        if(task == null)
            return;

        task.executeOnExecutor(mBuilder.executor, params);
    }

    public void cancelTask(TaggedRunnable task) {
        if (mHandler == null || task == null)
            return;
        // Removes only messages not yet dispatched; a task already running, or one sent through
        // postTask, is not affected.
        mHandler.removeMessages(task.hashCode());
    }

    public void postTasks(TaggedRunnable... tasks) {
        // Null entries are skipped; the rest go to the pool with default priority.
        for(TaggedRunnable task : tasks) {
            if(task == null)
                continue;
            postTask(task);
        }
    }

    /**
     * Runs on the calling thread, with no hand-off.
     */
    public void runTimingTask(TaggedRunnable task) {
        runWithTiming(task);
    }

    public void runTimingTasks(TaggedRunnable... tasks) {
        for(TaggedRunnable task : tasks) {
            if(task == null)
                continue;
            runWithTiming(task);
        }
    }

    /**
     * Runs the task on the calling thread and, when debug is on, logs CPU and wall time. A
     * RuntimeException is logged and swallowed, so the caller carries on and the timing line is
     * marked failed.
     */
    public static void runWithTiming(TaggedRunnable runnable) {
        long start = 0;
        long cpuStart = 0;
        boolean profile = mBuilder.isDebug;

        if (profile) {
            start = System.nanoTime();
            cpuStart = Debug.threadCpuTimeNanos();
        }

        boolean failed = false;
        try {
            runnable.run();
        } catch (RuntimeException e) {
            failed = true;
            Log.w(TAG, "Exception in " + runnable.mTag, e);
        } finally {
            if (mBuilder.isDebug) {
                long cpuStop = Debug.threadCpuTimeNanos();
                long stop = System.nanoTime();
                // Nanoseconds are divided by 1,000,000 and truncated, so 2,700,000 ns prints as
                // 2ms.
                Log.i(TAG, "Timing - " + Thread.currentThread().getName() + " "
                        + runnable.mTag + (failed ? " (failed): " : ": ") + (cpuStop - cpuStart) / 1000000L
                        + "ms (cpu) / " + (stop - start) / 1000000L + "ms (real)");
            }
        }
    }

    public static Executor getCurrentExecutor() {
        return mBuilder.executor;
    }

    public static class Builder {

        private Context context;
        private boolean isDebug;
        private Executor executor;

        public Builder() {
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        /**
         * Only the first build creates the Captain; later calls return it unchanged and their
         * executor and debug settings are ignored.
         */
        public synchronized Captain build() {
            if (instance == null) {
                instance = new Captain(this);
            }

            return instance;
        }
    }
}
