/*
 * Receives either the time a page was judged visible or the time tracing gave up.
 */
package com.milavan.android.applaunchtracer.visible;

public interface IPageVisibleListener<T> {
    void onVisible(T pageContainerObj, long visibleTime);
    void onTimeout(T pageContainerObj, long timeoutTime);
}
