/*
 * Base class for visibility monitors. It holds the page, a timeout in milliseconds and the
 * listener. Subclasses implement startTracing to report either a visible result or a timeout, and
 * return a Disposable that cancels tracing.
 */
package com.milavan.android.applaunchtracer.visible;

import com.milavan.android.applaunchtracer.Disposable;

abstract public class AbstractPageVisibleMonitor<T> {

    final protected T pageObj;
    final protected long timeOut;
    final protected IPageVisibleListener<T> pageVisibleListener;

    public AbstractPageVisibleMonitor(T pageObj, long timeOut, IPageVisibleListener<T> pageVisibleListener) {
        this.pageObj = pageObj;
        this.timeOut = timeOut;
        this.pageVisibleListener = pageVisibleListener;
    }

    abstract public Disposable startTracing();
}
