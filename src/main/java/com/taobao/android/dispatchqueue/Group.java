/*
 * Tracks pending tasks so a caller can block until all of them finish, or run a follow-up on a
 * queue afterwards.
 */
package com.taobao.android.dispatchqueue;

/**
 * Scheduling queue grouping tools
 */
public interface Group {

    /**
     * schedule runnable at queue
     *
     * @param block the runnable block
     * @param queue the queue to schedule
     * @return this
     */
    Group async(final Runnable block, Queue queue);

    Group enter();

    Group leave();

    void await();

    void notify(final Runnable runnable, Queue queue);


}
