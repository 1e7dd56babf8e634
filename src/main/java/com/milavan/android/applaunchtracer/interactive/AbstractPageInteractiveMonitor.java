/*
 * Base class for page interactivity monitors: it holds the page object, the timeout and the
 * listener that a subclass notifies from startTracing.
 */
package com.milavan.android.applaunchtracer.interactive;

import com.milavan.android.applaunchtracer.Disposable;

public abstract class AbstractPageInteractiveMonitor<T> {
    protected final IPageInteractiveListener<T> pageInteractiveListener;
    protected final long timeOut;
    protected final T pageObj;

    protected AbstractPageInteractiveMonitor(T pageObj, long timeOut, IPageInteractiveListener<T> pageInteractiveListener) {
        this.pageObj = pageObj;
        this.timeOut = timeOut;
        this.pageInteractiveListener = pageInteractiveListener;
    }

    /**
     * Each call begins a new trace. The returned Disposable ends that trace early.
     */
    public abstract Disposable startTracing();
}
