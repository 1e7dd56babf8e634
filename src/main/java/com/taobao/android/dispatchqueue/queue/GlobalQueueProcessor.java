/*
 * A process-wide dispatcher that keeps four unbounded FIFO lanes and one daemon scheduling thread,
 * which moves tasks from the lanes into a shared thread pool. execute puts a task in the lane for
 * its priority and wakes the scheduler. The scheduler always drains HIGH before DEFAULT before
 * LOW, and it lets at most one BACK_GROUND task run at a time. When idle it waits on a condition
 * that execute, finishing background tasks and destroy all signal. After destroy the scheduler
 * keeps dispatching until every lane is empty, then shuts the pool down and exits.
 */
package com.taobao.android.dispatchqueue.queue;

import com.taobao.android.dispatchqueue.util.QueueThreadFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

/**
 * Global queue manager
 * single executor
 */
public class GlobalQueueProcessor implements Runnable {
    private static GlobalQueueProcessor ourInstance;
    /**
     * The pool has one core thread and at most 40, and idle extra threads are kept for 10000
     * microseconds, which is 10 ms. The fair SynchronousQueue holds nothing, so a task goes to a
     * free or new thread, or, with 40 busy, is rejected into the handler below.
     */
    private final ExecutorService threadPoolExecutor
            = new ThreadPoolExecutor(1, 40, 10000L,
            TimeUnit.MICROSECONDS, new SynchronousQueue<Runnable>(true),
            new QueueThreadFactory("Global"),new GlobalQueueRejectedExecutionHandler());
    private final BlockingQueue<Runnable> highPriority = new LinkedBlockingQueue<>();
    private final BlockingQueue<Runnable> defaultPriority = new LinkedBlockingQueue<>();
    private final BlockingQueue<Runnable> lowPriority = new LinkedBlockingQueue<>();
    private final BlockingQueue<Runnable> backgroundPriority = new LinkedBlockingQueue<>();
    private final Thread scheduleThread = new Thread(this, "Dispatch_Queue_Global_Schedule_Thread");

    // background thread is running.
    private final AtomicBoolean backgroundRunning = new AtomicBoolean(false);
    private final Lock queueLock = new ReentrantLock();
    /**
     * execute sets this under the lock, so a task added while the scheduler was polling is not
     * missed: the scheduler consumes the flag and loops again instead of waiting.
     */
    private final AtomicBoolean signaled = new AtomicBoolean(false);

    private AtomicBoolean shutdown = new AtomicBoolean(false);
    private final Condition condition = queueLock.newCondition();

    private GlobalQueueProcessor() {
        this.scheduleThread.setDaemon(true);
        this.scheduleThread.start();
    }

    public static GlobalQueueProcessor getInstance() {
        synchronized (GlobalQueueProcessor.class) {
            if (ourInstance == null) {
                ourInstance = new GlobalQueueProcessor();
            }
        }
        return ourInstance;
    }

    public boolean execute(Runnable runnable, @NotNull GlobalQueuePriority globalQueuePriority) {
        boolean hasSuccess = false;
        if(runnable == null){
            return false;
        }
        if(shutdown.get()){
            return false;
        }
        // These lanes have no capacity limit, so offer returns true for each of the four
        // priorities.
        switch (globalQueuePriority) {
            case HIGH:
                hasSuccess = highPriority.offer(runnable);
                break;
            case DEFAULT:
                hasSuccess = defaultPriority.offer(runnable);
                break;
            case LOW:
                hasSuccess = lowPriority.offer(runnable);
                break;
            case BACK_GROUND:
                hasSuccess = backgroundPriority.offer(runnable);
                break;
            default:
        }

        try {
            queueLock.lock();
            signaled.set(true);
            condition.signal();
        } finally {
            queueLock.unlock();
        }
        return hasSuccess;
    }

    @Override
    public void run() {
        while (true) {
            GlobalQueuePriority globalQueuePriority = GlobalQueuePriority.HIGH;
            Runnable runnable = highPriority.poll();
            if (runnable == null) {
                globalQueuePriority = GlobalQueuePriority.DEFAULT;
                runnable = defaultPriority.poll();
            }
            if(runnable == null){
                globalQueuePriority = GlobalQueuePriority.LOW;
                runnable = lowPriority.poll();
            }

            if(runnable!= null){
                try {
                    threadPoolExecutor.execute(runnable);
                }catch (Exception e){
                    // If the pool throws, the task goes back to the tail of its own lane; after
                    // destroy, execute refuses it and the task is dropped.
                    execute(runnable,globalQueuePriority);
                }
                continue;
            }

            if (backgroundPriority.peek() != null) {
                // The flag admits one background task at a time. The task's wrapper clears it and
                // signals the scheduler only when that task finishes.
                if (backgroundRunning.compareAndSet(false, true)) {
                    runBackgroundThread(backgroundPriority.poll());
                    continue;
                }
            }
            try {
                queueLock.lock();
                if (blockingOrShutdown()) {
                    break;
                }
            } catch (InterruptedException ignore) {
                // After an interrupt the loop simply goes round again and polls the lanes once
                // more.
                condition.signal();
            } finally {
                queueLock.unlock();
            }
        }
    }

    /**
     * @return shutdown
     * @throws InterruptedException
     */
    private boolean blockingOrShutdown() throws InterruptedException {
        if(signaled.compareAndSet(true,false)){
            return false;
        }
        // Shutdown takes effect only once all four lanes are empty, so tasks queued before destroy
        // are still dispatched.
        if (shutdown.get() && highPriority.isEmpty() && defaultPriority.isEmpty()
                && lowPriority.isEmpty() && backgroundPriority.isEmpty()) {
            this.threadPoolExecutor.shutdown();
            // The lock is released while waiting for the pool, so a finishing background task can
            // take it to signal. It is taken again before returning because run unlocks it in its
            // finally block.
            queueLock.unlock();
            try {
                this.threadPoolExecutor.awaitTermination(Long.MAX_VALUE,TimeUnit.MILLISECONDS);
            } finally {
                queueLock.lock();
            }
            return true;
        }
        // The five-second limit makes the loop poll the lanes again even without a signal.
        condition.await(5, TimeUnit.SECONDS);
        return false;
    }

    /**
     * run background task
     *
     * @param runnable
     */
    private void runBackgroundThread(final Runnable runnable) {
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (runnable != null) {
                        runnable.run();
                    }
                } finally {
                    backgroundRunning.set(false);
                    try {
                        queueLock.lock();
                        condition.signal();
                    } finally {
                        queueLock.unlock();
                    }
                }
            }
        });
    }

    public void destroy() {
        synchronized (GlobalQueueProcessor.class) {
            shutdown.set(true);
            try {
                queueLock.lock();
                condition.signal();
            } finally {
                queueLock.unlock();
            }
            // After this, getInstance builds a new processor with its own scheduling thread and
            // pool, while the old one finishes draining its lanes.
            ourInstance = null;
        }
    }

    private static class GlobalQueueRejectedExecutionHandler implements RejectedExecutionHandler{

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // With all 40 threads busy, put blocks the scheduling thread until a worker takes the
            // task. After shutdown the task is discarded without error, and an interrupt becomes a
            // rejection, which run handles by putting the task back in its lane.
            if(!executor.isShutdown()){
                try {
                    executor.getQueue().put(r);
                } catch (InterruptedException e) {
                    throw new RejectedExecutionException();
                }
            }
        }
    }
}
