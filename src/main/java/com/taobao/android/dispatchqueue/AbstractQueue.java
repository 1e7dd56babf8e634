/*
 * Supplies the shared submission paths of a queue and leaves the actual execution (asyncRun) and
 * getPriority to subclasses. Every task is wrapped by getRunBlock, which marks the worker thread
 * with this queue in THREAD_QUEUE and applies the priority, and is then passed to asyncRun. sync
 * is an async submission followed by a blocking Future.get. Delayed work first waits on the shared
 * DelayQueueProcessor and only then enters asyncRun, with one FutureDelegate standing for both
 * stages.
 */
package com.taobao.android.dispatchqueue;

import android.os.Process;

import com.taobao.android.dispatchqueue.queue.DelayQueueProcessor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractQueue implements Queue {


    /**
     * Thread context queue
     */
    protected static final ThreadLocal<Queue> THREAD_QUEUE = new ThreadLocal<Queue>();

    /**
     * queue state
     */
    protected AtomicReference<QueueState> queueState = new AtomicReference<>(QueueState.NORMAL);

    /**
     * queue type
     */
    private final QueueType queueType;

    /**
     * abstract queue
     *
     * @param queueType specify queue type
     */
    protected AbstractQueue(@NotNull QueueType queueType) {
        this.queueType = queueType;
    }

    @Override
    public QueueType getType() {
        return queueType;
    }

    @Override
    public QueueState getState() {
        return queueState.get();
    }

    @Override
    public Queue async(@NotNull final Runnable block) {
        // The Runnable becomes a Callable returning null, and its Future is discarded, so this
        // overload gives the caller nothing to wait on or cancel.
        async(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                block.run();
                return null;
            }
        });
        return this;
    }

    @Override
    public Queue sync(@NotNull final Runnable block) {
        try {
            // Blocks until the block finishes. A throwing block or an interrupted wait is caught
            // here, and this is returned either way.
            sync(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    block.run();
                    return null;
                }
            });
        } catch (ExecutionException inner) {
            //ignore
        } catch (InterruptedException inner) {
            //ignore
        }
        return this;
    }

    @Override
    public <T> T sync(final Callable<T> callable) throws ExecutionException, InterruptedException {
        // The task takes the normal async path, so it runs with the queue's thread-local and
        // priority, while get blocks the caller.
        Future<T> future = async(callable);
        return future.get();
    }

    @Override
    public <T> Future<T> async(Callable<T> callable) {
        return asyncRun(getRunBlock(callable, this));
    }

    private <T> Callable<T> getRunBlock(final Callable<T> block, final Queue currentQueue) {
        return new Callable<T>() {
            @Override
            public T call() throws Exception {
                //setThreadQueue
                THREAD_QUEUE.set(currentQueue);
                try {

                    //set thread priority
                    int priority = getPriority();
                    // Values above THREAD_PRIORITY_LOWEST skip the call, and any failure from
                    // setThreadPriority is swallowed so the task still runs.
                    if (priority <= Process.THREAD_PRIORITY_LOWEST) {
                        Process.setThreadPriority(priority);
                    }
                } catch (Throwable inner) {
                    //ignore
                }
                try {
                    return block.call();
                } finally {
                    // Cleared even when the block throws, so a reused thread does not report this
                    // queue while it runs later work.
                    THREAD_QUEUE.remove();
                }
            }
        };
    }

    @Override
    public <T> Future<T> async(Callable<T> callable, long delay, TimeUnit unit) {

        return asyncRun(getRunBlock(callable, this), delay, unit);
    }

    protected <T> Future<T> asyncRun(@NotNull final Callable<T> block, long delay, TimeUnit unit) {

        // Returned at once. It forwards to the scheduled future until the delay ends, then to the
        // queue's own future.
        final FutureDelegate<T> delegate = new FutureDelegate<T>();

        ScheduledFuture<Future<T>> scheduleFuture = DelayQueueProcessor.getInstance().schedule(new Callable<Future<T>>() {
            @Override
            public Future<T> call() throws Exception {
                // Runs on the scheduler thread after the delay and only submits the task, so the
                // scheduler is not held while the task runs.
                Future<T> result = asyncRun(block);
                // Setting the queue future clears the scheduled one, so later cancel and get act
                // on the queued task.
                delegate.setDelegate(result);
                return result;
            }
        }, delay, unit);
        delegate.setScheduleDelegate(scheduleFuture);

        return delegate;
    }

    protected abstract <T> Future<T> asyncRun(@NotNull final Callable<T> block);

    @Override
    public abstract int getPriority();

    /**
     * A two-stage Future: scheduleDelegate covers the delay, and delegate covers the task in the
     * queue. setDelegate clears scheduleDelegate under the instance lock, and setScheduleDelegate
     * is ignored once delegate is set, so at most one is held.
     */
    private static class FutureDelegate<T> implements Future<T> {

        private Future<T> delegate;

        private ScheduledFuture<Future<T>> scheduleDelegate;

        public void setDelegate(Future<T> delegate) {
            synchronized (this) {
                this.delegate = delegate;
                this.scheduleDelegate = null;
            }


        }

        public void setScheduleDelegate(ScheduledFuture<Future<T>> scheduleDelegate) {

            synchronized (this) {
                if (this.delegate != null) {
                    return;
                }
                this.scheduleDelegate = scheduleDelegate;
                this.delegate = null;
            }

        }

        /**
         * get current delegate.
         *
         * @return future
         */
        @Nullable
        private Future getCurrentFuture() {
            synchronized (this) {
                if (delegate != null) {
                    return delegate;
                }

                if (scheduleDelegate != null) {
                    return scheduleDelegate;
                }
            }

            return null;
        }

        /**
         * Takes a snapshot under the lock so that get blocks outside it. Blocking while holding
         * the monitor would stall setDelegate on the scheduler thread.
         */
        private FutureContainer<T> getCurrentFutureContainer() {
            synchronized (this) {
                FutureContainer<T> container = new FutureContainer<T>();

                if (delegate != null) {
                    container.delegate = delegate;
                } else if (scheduleDelegate != null) {
                    container.scheduleDelegate = scheduleDelegate;
                }

                return container;
            }

        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {

            Future future = getCurrentFuture();

            return future == null || future.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled() {

            Future future = getCurrentFuture();
            return future == null || future.isCancelled();
        }

        @Override
        public boolean isDone() {
            Future future = getCurrentFuture();

            return future != null && future.isDone();
        }

        @Override
        public T get() throws InterruptedException, ExecutionException {

            FutureContainer<T> container = getCurrentFutureContainer();

            Future<T> future = container.delegate;
            ScheduledFuture<Future<T>> scheduleFuture = container.scheduleDelegate;

            if (future != null) {
                return future.get();
            } else if (scheduleFuture != null) {
                // Two waits: first for the delay stage to yield the queue's future, then for the
                // task itself.
                Future<T> scheduleResult = scheduleFuture.get();
                return scheduleResult.get();
            }

            return null;
        }

        @Override
        public T get(long timeout, @NotNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {

            FutureContainer<T> container = getCurrentFutureContainer();

            Future<T> future = container.delegate;
            ScheduledFuture<Future<T>> scheduleFuture = container.scheduleDelegate;

            if (future != null) {

                return future.get(timeout, unit);

            } else if (scheduleFuture != null) {
                // One timeout covers both stages. For example, a 500 ms timeout with 120 ms spent
                // waiting for the delay leaves 380 ms for the task.
                long current = System.currentTimeMillis();
                Future<T> scheduleResult = scheduleFuture.get(timeout, unit);
                long currentCost = System.currentTimeMillis() - current;

                long leftMs = unit.toMillis(timeout) - currentCost;

                if (leftMs > 0) {
                    return scheduleResult.get(leftMs, TimeUnit.MILLISECONDS);
                } else {
                    // The budget is used up, so a zero-timeout get returns only a result that is
                    // already available and otherwise times out, as the Future contract requires.
                    return scheduleResult.get(0, TimeUnit.NANOSECONDS);
                }

            }

            return null;
        }

        private static class FutureContainer<T> {
            private Future<T> delegate;
            private ScheduledFuture<Future<T>> scheduleDelegate;
        }
    }
}
