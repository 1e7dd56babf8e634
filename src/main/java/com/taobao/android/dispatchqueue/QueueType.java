/*
 * Execution modes a queue reports through Queue.getType: serial or concurrent.
 */
package com.taobao.android.dispatchqueue;

/**
 * QueueType
 */
public enum QueueType {
    SERIAL,
    CONCURRENT
}
