/*
 * Runs a callback at most once across threads, with a state of 0 for not started, 1 for running
 * and 2 for done. The first caller runs it, callers that arrive while it runs block until it ends,
 * and later callers return at once.
 */
package com.taobao.android.dispatchqueue.once;

import com.taobao.android.dispatchqueue.Once;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DefaultOnce implements Once{
    private AtomicInteger state = new AtomicInteger(0);
    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();

    /**
     * once callback
     * @param callable
     */
    public void once(Runnable callable) {
        if(state.compareAndSet(0,1)){
            try {
                callable.run();
            } finally {
                state.set(2);
                try{
                    lock.lock();
                    condition.signalAll();
                } finally {
                    lock.unlock();
                }
            }
        } else if(state.get() == 1){
            try{
                lock.lock();
                // The state is checked again under the lock because the runner sets 2 before it
                // takes the lock to signal, so a waiter either sees 2 here or is already waiting
                // when signalAll comes.
                if(state.get() == 1){
                    condition.awaitUninterruptibly();
                }
            } finally {
                lock.unlock();
            }
        }
    }

}
