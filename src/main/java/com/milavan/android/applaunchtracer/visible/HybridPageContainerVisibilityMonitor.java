/*
 * Judges that a hybrid page is visible from its own loading callbacks. startTracing installs a
 * loading listener on the page and posts a timeout on the main handler. The first loading callback
 * to arrive detaches the listener, cancels the timeout and reports once; if the timeout fires
 * first, it detaches the listener and reports a timeout. The returned Disposable cancels both
 * without reporting.
 */
package com.milavan.android.applaunchtracer.visible;

import com.milavan.android.applaunchtracer.Disposable;
import com.milavan.android.applaunchtracer.GlobalHandler;
import com.milavan.android.applaunchtracer.ViewTracer;

import java.util.concurrent.atomic.AtomicBoolean;

public class HybridPageContainerVisibilityMonitor<T extends ViewTracer.IPageContainer> extends AbstractPageVisibleMonitor<T> {

    public HybridPageContainerVisibilityMonitor(T pageObj, long timeOut, IPageVisibleListener<T> pageVisibleListener) {
        super(pageObj, timeOut, pageVisibleListener);
    }

    @Override
    public Disposable startTracing() {
        final Runnable timeoutCheck = new Runnable() {
            @Override
            public void run() {
                GlobalHandler.getMainThreadHandler().removeCallbacks(this);
                pageObj.setOnLoadingListener(null);
                // The timeout is reported with the current time.
                pageVisibleListener.onTimeout(pageObj, System.currentTimeMillis());
            }
        };

        ViewTracer.IContentPageLoadingListener listener = new ViewTracer.IContentPageLoadingListener() {
            // Guards against double reporting. Full progress and onLoadingSuccess can both arrive,
            // but only the first call through getAndSet goes on.
            private final AtomicBoolean callbackLock = new AtomicBoolean(false);

            @Override
            public void onProgress(int progress, int maxProgress) {
                // Only full progress counts as loaded, for example 100 of 100; any lower value is
                // ignored.
                if (progress == maxProgress) {
                    onVisible(false);
                }
            }

            @Override
            public void onLoadingSuccess() {
                onVisible(false);
            }

            @Override
            public void onLoadingFail() {
                // A loading failure is reported through onTimeout, not onVisible.
                onVisible(true);
            }

            private void onVisible(boolean isError) {
                if (callbackLock.getAndSet(true)) {
                    return ;
                }
                pageObj.setOnLoadingListener(null);
                // Cancels the pending timeout so it cannot report a second result.
                GlobalHandler.getMainThreadHandler().removeCallbacks(timeoutCheck);
                if (!isError) {
                    pageVisibleListener.onVisible(pageObj, System.currentTimeMillis());
                } else { //error case
                    pageVisibleListener.onTimeout(pageObj, System.currentTimeMillis());
                }
            }
        };

        pageObj.setOnLoadingListener(listener);
        // Starts the timer only after the listener is installed.
        GlobalHandler.getMainThreadHandler().postDelayed(timeoutCheck, timeOut);

        //返回结果可以用于手动强制取消 可见监听
        return () -> {
            GlobalHandler.getMainThreadHandler().removeCallbacks(timeoutCheck);
            pageObj.setOnLoadingListener(null);
        };
    }

}
