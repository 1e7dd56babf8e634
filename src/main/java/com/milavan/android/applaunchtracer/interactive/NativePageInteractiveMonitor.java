/*
 * Decides when a native page's view has become interactive, with a timeout as a fallback. It does
 * this by polling the view on the main thread and by watching for the main queue to go idle.
 * startTracing builds three closures that share atomic state. runCheck waits for the view to
 * attach and then needs six on-time polls in a row. checkIdle reports as soon as the looper goes
 * idle after polling has begun. timeoutRunnable reports a timeout. finishLock lets only the first
 * of these three report, and that one removes the others' pending callbacks.
 */
package com.milavan.android.applaunchtracer.interactive;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;

import com.milavan.android.applaunchtracer.Disposable;
import com.milavan.android.applaunchtracer.GlobalHandler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class NativePageInteractiveMonitor<T> extends AbstractPageInteractiveMonitor<T> {
    private final View view;
    /**
     * Poll period in milliseconds. checkInteractive derives its thresholds from it: 77 ms counts
     * as on time and more than 100.5 ms counts as clearly late.
     */
    private final int interval = 67;

    public NativePageInteractiveMonitor(T pageObj, View view, long timeOut, IPageInteractiveListener<T> pageInteractiveListener) {
        super(pageObj, timeOut, pageInteractiveListener);
        this.view = view;
    }


    @Override
    public Disposable startTracing() {
        final AtomicLong lastPostTime = new AtomicLong(0L);

        final AtomicReference<Runnable> timeoutRunnableRef = new AtomicReference<>();

        final AtomicReference<Runnable> checkRunnableRef = new AtomicReference<>();
        final AtomicReference<MessageQueue> msgQueueRef = new AtomicReference<>(null);

        // Set by whichever path finishes first. Because each path uses getAndSet or checks it
        // first, only one listener call is made.
        final AtomicBoolean finishLock = new AtomicBoolean(false);


        final MessageQueue.IdleHandler checkIdle = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // The lock is the class object, so every monitor instance shares it, not only this
                // trace.
                synchronized (NativePageInteractiveMonitor.class) {
                    if (finishLock.getAndSet(true)) {
                        return false;
                    }

                    GlobalHandler.getMainThreadHandler().removeCallbacks(timeoutRunnableRef.get());
                    if (msgQueueRef.get() != null) {
                        msgQueueRef.get().removeIdleHandler(this);
                    }
                    view.removeCallbacks(checkRunnableRef.get());
                    GlobalHandler.getMainThreadHandler().removeCallbacks(checkRunnableRef.get());

                    pageInteractiveListener.onInteractive(pageObj, System.currentTimeMillis());

                    return false;
                }
            }
        };

        final Runnable runCheck = new Runnable() {

            private final AtomicInteger runOnTimeCount = new AtomicInteger(0);
            private final AtomicLong startComputeTime = new AtomicLong(0);
            private final AtomicInteger errorCount = new AtomicInteger(0);

            private boolean isAttachToWindow = false;


            @Override
            public void run() {
                synchronized (NativePageInteractiveMonitor.class) {
                    if (finishLock.get()) {
                        return;
                    }

                    // An Activity context with no window counts as detached. Before KitKat, the
                    // view is assumed to be attached once this check passes.
                    boolean activityInconsistency = (view.getContext() instanceof Activity) && ((Activity) view.getContext()).getWindow() == null;
                    boolean wasAttachToWindow = isAttachToWindow;
                    isAttachToWindow = true;
                    if (activityInconsistency) {
                        isAttachToWindow = false;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        isAttachToWindow = view.isAttachedToWindow();
                    }

                    // Until the view is first seen attached, polling goes through the view and
                    // lastPostTime is left untouched.
                    if (!wasAttachToWindow && !isAttachToWindow) {
                        view.postDelayed(this, interval);
                        return;
                    }

                    if (isAttachToWindow) {
                        if (!checkInteractive()) {
                            // Once the view is attached, polls go through the main handler. The
                            // idle handler is added only on the first poll that is not yet
                            // interactive, and it goes on the queue of the thread running the
                            // poll.
                            GlobalHandler.getMainThreadHandler().postDelayed(this, interval);

                            if (msgQueueRef.get() == null) {
                                msgQueueRef.set(Looper.myQueue());
                                msgQueueRef.get().addIdleHandler(checkIdle);
                            }
                            return;
                        }
                    }

                    // This point is reached after six on-time polls, or when a view that was
                    // attached on the previous poll is now detached. The detached case reports
                    // whatever startComputeTime currently holds.
                    if(finishLock.getAndSet(true)){
                        return;
                    }

                    if (msgQueueRef.get() != null) {
                        msgQueueRef.get().removeIdleHandler(checkIdle);
                    }
                    GlobalHandler.getMainThreadHandler().removeCallbacks(timeoutRunnableRef.get());

                    // Reports the time the on-time streak began, whereas the idle and timeout
                    // paths report the current time.
                    pageInteractiveListener.onInteractive(pageObj, startComputeTime.get());
                }
            }

            // Counts consecutive polls whose gap since lastPostTime is at most 77 ms. The first
            // counted poll stamps startComputeTime, and the sixth returns true. For example, gaps
            // of 70 ms give counts 1 to 6, so interactivity is reached 350 ms after the streak
            // began. A gap over 100.5 ms resets the streak. A second gap between 77 and 100.5 ms
            // also resets it, because errorCount is cleared only by a reset.
            private boolean checkInteractive() {
                long now = System.currentTimeMillis();
                if (now - lastPostTime.get() <= interval + 10) {
                    int tempFramCount = runOnTimeCount.addAndGet(1);
                    if (tempFramCount <= 1) {
                        startComputeTime.set(now);
                    }

                    if (tempFramCount >= 6) {
                        return true;
                    }
                } else if (now - lastPostTime.get() > interval * 1.5 || (errorCount.getAndAdd(1) > 0)) {
                    startComputeTime.set(0L);
                    errorCount.set(0);
                    runOnTimeCount.set(0);
                }
                lastPostTime.set(System.currentTimeMillis());
                return false;
            }
        };


        // Runs after timeOut ms unless another path finished first. It cancels pending polls on
        // both the view and the main handler before calling onTimeout.
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (NativePageInteractiveMonitor.class) {
                    if(finishLock.getAndSet(true)){
                        return ;
                    }

                    GlobalHandler.getMainThreadHandler().removeCallbacks(this);
                    if (msgQueueRef.get() != null) {
                        msgQueueRef.get().removeIdleHandler(checkIdle);
                    }
                    view.removeCallbacks(runCheck);
                    GlobalHandler.getMainThreadHandler().removeCallbacks(runCheck);

                    pageInteractiveListener.onTimeout(pageObj, System.currentTimeMillis());
                }
            }
        };

        checkRunnableRef.set(runCheck);
        timeoutRunnableRef.set(timeoutRunnable);

        // The timeout is posted before the first poll. lastPostTime is stamped just before
        // runCheck is queued, so the first gap is about one interval.
        GlobalHandler.getMainThreadHandler().postDelayed(timeoutRunnable, timeOut);
        lastPostTime.set(System.currentTimeMillis());
        view.postDelayed(runCheck, interval);

        // Disposing runs the timeout path, so an unfinished trace ends with onTimeout rather than
        // silently.
        return timeoutRunnable::run;
    }
}
