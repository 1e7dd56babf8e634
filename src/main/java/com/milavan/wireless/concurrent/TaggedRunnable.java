package com.milavan.wireless.concurrent;

/**
 * A task with a tag that names it in logs and timings.
 */
public abstract class TaggedRunnable implements Runnable {

    public final String mTag;

    public TaggedRunnable(String tag) {
        mTag = tag;
    }

    @Override
    public String toString() {
        return getClass().getName() + "@" + mTag;
    }
}
