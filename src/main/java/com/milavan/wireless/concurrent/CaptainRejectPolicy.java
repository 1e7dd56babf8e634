/*
 * Turns a rejection into a RejectedExecutionException whose message lists what is waiting in the
 * work queue given at construction, to show what filled the pool.
 */
package com.milavan.wireless.concurrent;

import java.lang.reflect.Field;
import java.util.Queue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class CaptainRejectPolicy implements RejectedExecutionHandler {

    /**
     * Read only for its contents; a null or empty queue gives an empty listing [].
     */
    private Queue mPoolWorkQueue;

    public CaptainRejectPolicy(Queue workQueue) {
        mPoolWorkQueue = workQueue;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
        StringBuilder b = new StringBuilder();
        b.append('[');
        Object[] queue;
        if (mPoolWorkQueue!= null && mPoolWorkQueue.size() > 0) {
            queue = mPoolWorkQueue.toArray();
            for (Object taskObj : queue) {
                // Anonymous tasks print as their enclosing object followed by ~, others as their
                // own toString followed by >; e.g. an anonymous task inside a Foo and a task X
                // give [Foo@…~ X> ].
                if (taskObj.getClass().isAnonymousClass()) {
                    b.append(getOuterClass(taskObj));
                    b.append('~');
                    b.append(' ');
                } else {
                    b.append(taskObj);
                    b.append('>');
                    b.append(' ');
                }
            }
        }
        b.append(']');
        // Always throws, so the submitting call fails once the listing is built.
        throw new RejectedExecutionException("Task " + r.toString() +
                " rejected from " +
                e.toString() + " in " + b.toString());
    }

    /**
     * Reads the field this$0, which holds the enclosing instance of an inner anonymous class. An
     * anonymous class with no such field, such as one made in a static context, falls back to the
     * task itself after the stack trace is printed.
     */
    private Object getOuterClass(Object taskObj) {
        try {
            Field field = taskObj.getClass().getDeclaredField("this$0");
            field.setAccessible(true);
            return field.get(taskObj);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return taskObj;
    }
}
