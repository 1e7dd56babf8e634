/*
 * Decides when a page renders smoothly by chaining Choreographer frame callbacks and counting
 * consecutive short frame intervals, with a timeout as a fallback. frameCallback reposts itself
 * until 50 consecutive frames arrive within 40 ms of each other. It then cancels the timeout and
 * calls onInteractive with the time the streak started. The timeout and the returned Disposable
 * both set isTimeout and remove the callback, and only the timeout calls onTimeout.
 */
package com.milavan.android.applaunchtracer.interactive;

import android.view.Choreographer;

import com.milavan.android.applaunchtracer.Disposable;
import com.milavan.android.applaunchtracer.GlobalHandler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class NativePageSmoothlyInteractiveMonitor<T> extends AbstractPageInteractiveMonitor<T> {

    public NativePageSmoothlyInteractiveMonitor(T pageObj, long timeOut, IPageInteractiveListener<T> pageInteractiveListener) {
        super(pageObj, timeOut, pageInteractiveListener);
    }

    @Override
    public Disposable startTracing() {
        final AtomicLong lastDoFrame = new AtomicLong();
        final AtomicBoolean isTimeout = new AtomicBoolean(false);
        // Frame times are in nanoseconds, so the wall-clock start in milliseconds is multiplied by
        // 1,000,000 to seed the previous-frame time.
        lastDoFrame.set(System.currentTimeMillis() * 1000000L);
        final AtomicReference<Runnable> timeoutRunnableRef = new AtomicReference<>();
        final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            private final AtomicInteger fluentFrameCount = new AtomicInteger(0);
            private final AtomicLong startComputeTime = new AtomicLong(0);
            private final AtomicInteger errorCount = new AtomicInteger(0);

            @Override
            public void doFrame(long frameTimeNanos) {
                // A frame that was already scheduled when the timeout or disposal ran is ignored
                // here.
                if (isTimeout.get()) {
                    return;
                }
                boolean isSmoothlyInteract = checkSmoothlyInteract(frameTimeNanos);
                if (!isSmoothlyInteract) {
                    Choreographer.getInstance().postFrameCallback(this);
                } else {
                    GlobalHandler.getMainThreadHandler().removeCallbacks(timeoutRunnableRef.get());
                    pageInteractiveListener.onInteractive(pageObj, startComputeTime.get());
                }
            }

            // Example: at 16 ms per frame every interval is under 40 ms, so the 50th frame returns
            // true 784 ms after the streak began. An interval over 60 ms resets the streak. An
            // interval between 40 and 60 ms also resets it once one such interval has already
            // happened. errorCount is never cleared, so after the first such interval every later
            // one resets.
            private boolean checkSmoothlyInteract(long frameTimeNanos) {
                long consumeTime = frameTimeNanos - lastDoFrame.getAndSet(frameTimeNanos);
                if (consumeTime <= 40 * 1000000L) {
                    int tempFramCount = fluentFrameCount.addAndGet(1);
                    if (tempFramCount == 1) {
                        startComputeTime.set(System.currentTimeMillis());
                    }

                    if (tempFramCount >= 50) {
                        return true;
                    }
                } else if (consumeTime > 60 * 1000000L || (errorCount.getAndAdd(1) > 0)) {
                    startComputeTime.set(0L);
                    fluentFrameCount.set(0);
                }

                return false;
            }
        };

        Choreographer.getInstance().postFrameCallback(frameCallback);

        final Runnable timeoutRunnable = () -> {
            isTimeout.set(true);
            Choreographer.getInstance().removeFrameCallback(frameCallback);
            pageInteractiveListener.onTimeout(pageObj, System.currentTimeMillis());
        };

        timeoutRunnableRef.set(timeoutRunnable);

        GlobalHandler.getMainThreadHandler().postDelayed(timeoutRunnable, timeOut);

        // Disposal cancels the trace without calling either listener method.
        return () -> {
            GlobalHandler.getMainThreadHandler().removeCallbacks(timeoutRunnable);
            isTimeout.set(true);
            Choreographer.getInstance().removeFrameCallback(frameCallback);
        };
    }
}
