package com.milavan.wireless.concurrent;

import android.os.Process;

/**
 * The thread priority a pool task runs with.
 */
public enum Priority {

    DEFAULT(Process.THREAD_PRIORITY_BACKGROUND);

    final int threadPriority;

    Priority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
