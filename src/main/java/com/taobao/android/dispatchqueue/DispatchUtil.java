/*
 * Static entry points that create queues, groups and once helpers, and that work out which queue
 * the calling thread belongs to. getCurrentQueue checks the thread-local set by AbstractQueue task
 * wrappers first and falls back to the thread's Looper. getDefaultQueue and isMainQueue build on
 * it.
 */
package com.taobao.android.dispatchqueue;

import android.os.Looper;

import com.taobao.android.dispatchqueue.group.DefaultGroup;
import com.taobao.android.dispatchqueue.once.DefaultOnce;
import com.taobao.android.dispatchqueue.queue.CustomQueue;
import com.taobao.android.dispatchqueue.queue.GlobalQueue;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.dispatchqueue.queue.LooperQueue;
import com.taobao.android.dispatchqueue.queue.MainQueue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scheduling utility classes
 */
public final class DispatchUtil {


    @NotNull
    public static Queue getGlobalQueue(@NotNull GlobalQueuePriority priority) {
        // Builds a new GlobalQueue on every call instead of returning a cached one.
        return new GlobalQueue(priority);
    }

    @NotNull
    public static Queue createQueue(@NotNull String identifier, @NotNull QueueType queueType) {
        return new CustomQueue(identifier, queueType);
    }

    @NotNull
    public static Queue createQueue(@NotNull String identifier, int queueType) {
        return new CustomQueue(identifier, queueType);
    }


    @NotNull
    public static Queue createQueue(@NotNull Looper looper) {
        return new LooperQueue(looper);
    }


    @NotNull
    public static Queue getMainQueue() {
        return MainQueue.getMainQueue();
    }


    @Nullable
    public static Queue getCurrentQueue() {

        Queue queue = null;

        queue = AbstractQueue.THREAD_QUEUE.get();
        if (null == queue) {
            //find queue by looper
            try {
                // Outside a queue task, the main Looper maps to the main queue and any other
                // Looper to a new LooperQueue, so repeated calls return different instances. A
                // thread with neither a queue nor a Looper gets null.
                if (android.os.Looper.myLooper() != null) {
                    if (android.os.Looper.myLooper().equals(android.os.Looper.getMainLooper())) {
                        queue = getMainQueue();
                    } else {
                        queue = createQueue(android.os.Looper.myLooper());
                    }
                }
            } catch (Exception inner) {
                //ignore
            }

        }


        return queue;
    }

    @NotNull
    public static Queue getDefaultQueue() {
        Queue currentQueue = getCurrentQueue();

        // Never null: a thread with no queue and no Looper falls back to the main queue.
        return currentQueue != null ? currentQueue : getMainQueue();
    }

    public static boolean isMainQueue() {

        Queue current = getCurrentQueue();

        if (null == current) {
            return false;
        }

        // A queue counts as main if it equals the main queue, or if it is a LooperQueue, such as
        // one from createQueue(Looper), whose handler runs on the main Looper.
        if (getMainQueue().equals(current)) {
            return true;
        }

        //compare looper
        if (current instanceof LooperQueue && android.os.Looper.getMainLooper().equals(((LooperQueue) current).getHandler().getLooper())) {
            return true;
        }
        return false;
    }

    @NotNull
    public static Group createGroup() {
        return new DefaultGroup();
    }

    @NotNull
    public static Once createOnce() {
        return new DefaultOnce();
    }

}
