/*
 * Wraps one lazily created two-thread executor whose unbounded PriorityBlockingQueue orders
 * waiting PriorityJobs by compareTo. A job submitted while fewer than two threads exist starts at
 * once, whatever its priority.
 */
package com.ali.money.shield.mssdk.util.thread;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * SDK 的后台线程池：排队的任务按优先级（数值大的先）执行，同优先级按提交顺序
 */
public class MssdkThreadPool {
    private static MssdkThreadPool sInstance;
    private final ThreadPoolExecutor mExecutor;

    public abstract static class PriorityJob implements Runnable, Comparable<PriorityJob> {
        private static final AtomicLong sSeq = new AtomicLong();
        private final int mPriority;
        /**
         * Numbered from a global counter when the job is constructed, so jobs of equal priority
         * are ordered by creation.
         */
        private final long mSeq = sSeq.incrementAndGet();
        /** 调用方等待此任务的时长；线程池本身不据此中断任务 */
        public final long timeout;
        public final boolean flag;

        public PriorityJob(int priority, long timeout, boolean flag) {
            mPriority = priority;
            this.timeout = timeout;
            this.flag = flag;
        }

        public abstract void process();

        @Override
        public final void run() {
            process();
        }

        @Override
        public int compareTo(PriorityJob other) {
            if (mPriority != other.mPriority) {
                // Higher priority sorts first: priority 5 against 3 returns -1, so the 5 job
                // leaves the queue first.
                return mPriority > other.mPriority ? -1 : 1;
            }
            return mSeq < other.mSeq ? -1 : (mSeq == other.mSeq ? 0 : 1);
        }
    }

    private MssdkThreadPool() {
        final AtomicInteger count = new AtomicInteger();
        // Core and maximum size are both 2, and with an unbounded queue the pool never grows past
        // two threads; any further jobs wait in priority order.
        mExecutor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "mssdk-" + count.incrementAndGet());
                        // Daemon threads do not keep the JVM alive.
                        t.setDaemon(true);
                        return t;
                    }
                });
        // Idle core threads also end after 30 s, so an idle pool holds no threads.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static synchronized MssdkThreadPool getInstance() {
        if (sInstance == null) {
            sInstance = new MssdkThreadPool();
        }
        return sInstance;
    }

    public void execute(PriorityJob job) {
        mExecutor.execute(job);
    }
}
