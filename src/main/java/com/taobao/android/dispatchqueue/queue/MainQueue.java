/*
 * A lazily created, synchronized singleton LooperQueue bound to the main looper, with a fixed name
 * and the largest priority value. The private constructor makes getMainQueue the only way to
 * obtain it.
 */
package com.taobao.android.dispatchqueue.queue;

import android.os.Looper;

import com.taobao.android.dispatchqueue.Queue;

/**
 * main thread queue
 *
 */

public class MainQueue extends LooperQueue {
    private static Queue mainQueue;

    public synchronized static Queue getMainQueue() {
        if (mainQueue == null) {
            mainQueue = new MainQueue();
        }
        return mainQueue;
    }

    private MainQueue() {
        super(Looper.getMainLooper());
    }

    @Override
    public String getName() {
        return "Main_Queue";
    }

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE;
    }
}
