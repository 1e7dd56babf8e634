package com.taobao.android.dispatchqueue.queue;

/**
 * global queue priority
 */

public enum  GlobalQueuePriority {
    // run thread Priority is ->{@link Process#THREAD_PRIORITY_FOREGROUND}
    HIGH,
    // run thread Priority is ->{@link Process#THREAD_PRIORITY_DEFAULT}
    DEFAULT,
    // run thread Priority is ->{@link Process#THREAD_PRIORITY_BACKGROUND}
    LOW,
    //run thread Priority is ->{@link Process#THREAD_PRIORITY_LOWEST}
    BACK_GROUND,
}
