package com.taobao.android.dispatchqueue;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 *  TaskQueue is a queue,you can run task in it. Task is {@link Runnable} or {@link Callable}. <br>
 *
 */
public interface Queue {

    /**
     * get name
     *
     * @return queue name
     */
    String getName();

    /**
     * get queue type
     *
     * @return serial or concurrent
     */
    QueueType getType();

    /**
     * get priority
     *
     * @return Process.THREAD_PRIORITY_XXXX
     */
    int getPriority();

    /**
     * get state
     *
     * @return queue state
     */
    QueueState getState();

    /**
     * async runnable
     *
     * @param runnable the task to run
     * @return this queue
     */

    Queue async(Runnable runnable);

    /**
     * sync runnable.<br>
     * <b>Note:</b>This method blocks the caller until the task in the queue has executed.
     * <p/>
     *
     * @param runnable the task to run
     * @return this queue
     */
    Queue sync(Runnable runnable);

    /**
     * schedule a callable to do the task,see  {@link #async(Callable, long, java.util.concurrent.TimeUnit)}
     *
     * @param callable the task to run
     * @param <T>      return of callable
     * @return future of task
     */
    <T> Future<T> async(final Callable<T> callable);

    /**
     * schedule a callable to do the task after delay
     *
     * @param callable the task to run
     * @param delay    delay
     * @param unit     time unit of delay
     * @param <T>      the return of callable.
     * @return future
     */
    <T> Future<T> async(final Callable<T> callable, long delay, TimeUnit unit);

    /**
     * similar to sync(@NotNull final Runnable block)
     *
     * @param callable the task to run
     * @param <T>      return of callable
     * @return result of task.
     * @throws ExecutionException   if an exception occurred during task execution
     * @throws InterruptedException if the waiting thread is interrupted
     */
    <T> T sync(final Callable<T> callable) throws ExecutionException, InterruptedException;


    /**
     * destroy queue with timeout
     *
     * @param timeout the time for destoryer to wait after queue work completion
     * @param unit    timeout units
     */
    void destroy(long timeout, TimeUnit unit);

}
