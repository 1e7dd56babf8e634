/*
 * Contract for running a Runnable through a single once method.
 */
package com.taobao.android.dispatchqueue;

public interface Once {

    /**
     * execute
     * @param runnable: any runnable
     */
    void once(final Runnable runnable);

}
