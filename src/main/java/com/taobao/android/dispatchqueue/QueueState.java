package com.taobao.android.dispatchqueue;

/**
 * QueueState
 */
public enum QueueState {
    /**
     * NORMAL
     */
    NORMAL,
    /**
     * DESTROYED
     */
    DESTROYED
}
