/*
 * Receives a page's interactive or timeout result with a millisecond timestamp.
 */
package com.milavan.android.applaunchtracer.interactive;

/**
 * 页面可交互回调接口
 */

public interface IPageInteractiveListener<T> {
    void onInteractive(T pageObj,long time);

    void onTimeout(T pageObj, long time);

}
