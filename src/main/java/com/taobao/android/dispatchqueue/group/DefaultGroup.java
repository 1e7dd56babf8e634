/*
 * Counts outstanding tasks under a fair lock and wakes waiters on a condition each time one
 * finishes. async pairs enter with leave, and callers may also call these two by hand around their
 * own work.
 */
package com.taobao.android.dispatchqueue.group;

import com.taobao.android.dispatchqueue.Group;
import com.taobao.android.dispatchqueue.Queue;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DefaultGroup implements Group {

    /**
     * aynsc count
     */
    private final AtomicLong refCount = new AtomicLong(0);

    /**
     * group lock
     */
    private final Lock groupLock = new ReentrantLock(true);

    /**
     * condition
     */
    private final Condition condition = groupLock.newCondition();

    public DefaultGroup() {
    }

    /**
     * async request to run runnable
     *
     * @param runnable the runnable object
     * @param queue    specify queue
     * @return this
     */
    public Group async(final Runnable runnable, Queue queue) {
        // The count goes up before submission, so await cannot see zero between submitting the
        // task and its start.
        enter(); //pre start a request
        queue.async(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    // In finally, so a runnable that throws still releases its count.
                    leave();
                }
            }
        });
        return this;
    }

    public Group enter() {
        groupLock.lock();
        refCount.getAndIncrement();
        groupLock.unlock();
        return this;
    }

    public Group leave() {
        groupLock.lock();
        refCount.getAndDecrement();
        // Each leave signals all waiters. await re-checks the count, so a waiter woken while the
        // count is still nonzero just waits again.
        condition.signalAll();
        groupLock.unlock();
        return this;
    }

    public void await() {
        groupLock.lock();
        while (refCount.get() > 0) {
            try {
                // An interrupt is swallowed, and the wait goes on until the count reaches zero.
                condition.await();
            } catch (InterruptedException e) {
                // ignore
                condition.signal();
            }
        }
        groupLock.unlock();
    }

    @Override
    public void notify(final Runnable runnable, Queue queue) {
        // Blocks the calling thread until all entered work has left, then submits runnable to
        // queue.
        await();
        queue.async(runnable);
    }
}
