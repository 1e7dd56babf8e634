package com.milavan.wireless.concurrent;

import java.util.concurrent.Future;

public class Coordinator {

    private static final String TAG = "Coordinator";

    private static final String ANONYMOUS = "anonymous";

    private static Coordinator instance;
    private boolean isInit = false;
    private Captain mCaptain = null;

    private Coordinator() {
        if (!isInit || mCaptain == null) {
            mCaptain = new Captain.Builder()
                    .setContext(null)
                    .setExecutor(ThreadExecutor.THREAD_POOL_EXECUTOR)
                    .build();
            isInit = true;
        }
    }

    public static synchronized Coordinator getInstance() {
        if (instance == null) {
            instance = new Coordinator();
        }
        return instance;
    }

    /**
     * post task on UI thread
     */
    public Future postUiTask(final Runnable r) {
        return mCaptain.postUiTask(new TaggedRunnable(ANONYMOUS) {
            @Override public void run() {
                r.run();
            }

        });
    }

    /**
     * post task on UI thread
     */
    public Future postUiTask(final TaggedRunnable r) {
        return mCaptain.postUiTask(r);
    }

    public Future postUiTask(final Runnable r, final int delay) {
        return mCaptain.postUiTask(new TaggedRunnable(ANONYMOUS) {
            @Override public void run() {
                r.run();
            }
        }, delay);
    }

    /**
     * post task to UI thread with delay
     */
    public Future postUiTask(final TaggedRunnable r, final int delay) {
        return mCaptain.postUiTask(r, delay);
    }

    public void postTask(final Runnable r) {
        mCaptain.postTask(new TaggedRunnable(ANONYMOUS) {
            @Override public void run() {
                r.run();
            }
        });
    }

    /**
     * post task in Thread-Pool
     */
    public void postTask(final TaggedRunnable r) {
        mCaptain.postTask(r);
    }

    public void postTask(final Runnable r, final Priority priority) {
        mCaptain.postTask(new TaggedRunnable(ANONYMOUS) {
            @Override public void run() {
                r.run();
            }
        }, priority);
    }

    /**
     * post task in Thread-Pool with Priority
     */
    public void postTask(final TaggedRunnable r, final Priority priority) {
        mCaptain.postTask(r, priority);
    }

    /**
     * post a WorkTask in Thread-Pool
     */
    @SafeVarargs
    public final <Param, Progress, Result> void postTask(WorkTask<Param, Progress, Result> task, Param... params) {
        mCaptain.postTask(task, params);
    }

    /**
     * post tasks in Thread-Pool
     */
    public void postTasks(TaggedRunnable... r) {
        mCaptain.postTasks(r);
    }

    /**
     * queue up the task order by Handler Message Queue
     */
    public void queueTask(final Runnable r) {
        mCaptain.queueTask(new TaggedRunnable(ANONYMOUS) {
            @Override public void run() {
                r.run();
            }
        });
    }

    /**
     * queue up the task order by Handler Message Queue
     */
    public void queueTask(final TaggedRunnable r) {
        mCaptain.queueTask(r);
    }

    /**
     * queue up the task order by Handler Message Queue with delay
     */
    public void queueTask(final Runnable r, final int delay) {
        mCaptain.queueTask(new TaggedRunnable(ANONYMOUS) {
            @Override public void run() {
                r.run();
            }
        }, delay);
    }

    /**
     * queue up the task order by Handler Message Queue with delay
     */
    public void queueTask(final TaggedRunnable r, final int delay) {
        mCaptain.queueTask(r, delay);
    }

    /**
     * queue up the task order by Handler Message Queue with delay
     */
    public void queueTask(final TaggedRunnable r, final Priority priority, final int delay) {
        mCaptain.queueTask(r, priority, delay);
    }

    /**
     * cancel a task queued in the Handler Message Queue
     */
    public void cancelTask(final TaggedRunnable r) {
        mCaptain.cancelTask(r);
    }

    /**
     * run a task on current thread, no thread switch involved
     */
    public void runTimingTask(TaggedRunnable task) {
        mCaptain.runTimingTask(task);
    }

    /**
     * run tasks on current thread, no thread switch involved
     */
    public void runTimingTasks(TaggedRunnable... tasks) {
        mCaptain.runTimingTasks(tasks);
    }
}
