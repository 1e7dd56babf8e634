/*
 * Cancels one visibility or interactivity watch, as returned by ViewTracer's hooks.
 */
package com.milavan.android.applaunchtracer;

/**
 * 取消一次页面可见/可交互监听
 */
public interface Disposable {
    void dispose();
}
