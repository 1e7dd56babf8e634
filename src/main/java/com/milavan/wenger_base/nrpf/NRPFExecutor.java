/*
 * Runs each NRPFASync's run() on one shared background thread under a 60-second limit, then
 * reports the outcome through a fresh NRPFCallback to a listener on the main thread. execute
 * blocks its caller for up to 60 seconds; NRPFASync calls it from its own pool thread. Because the
 * worker is single-threaded, tasks from all instances queue behind each other, and time spent
 * waiting in that queue counts toward each task's 60 seconds.
 */
package com.milavan.wenger_base.nrpf;

import android.os.Handler;
import android.os.Looper;

import com.milavan.wenger_base.log.WLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class NRPFExecutor {

    private static final String TAG = "Activation|InitExecutor";

    /**
     * Created eagerly, so the Handler is bound to the main looper whichever thread first loads the
     * class.
     */
    private static final NRPFExecutor ourInstance = new NRPFExecutor();

    private final ExecutorService mExecutor;
    private final Handler         mMainHandler;

    private NRPFExecutor() {
        mExecutor = Executors.newSingleThreadExecutor();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public static NRPFExecutor getInstance() {
        return ourInstance;
    }

    public <T> void execute(final NRPFASync runnable, final Class clazz, NRPFCallback.CallbackListener<T> listener) {

        // One callback per call, so its once-only flag covers exactly this run.
        final NRPFCallback<T> initCallback = new NRPFCallback<>(mMainHandler, listener, clazz);

        // Counted down in finally, so the wait ends whether run() returns or throws.
        final CountDownLatch latch = new CountDownLatch(1);

        final Future<?> future = mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    // The exception reaches the listener here first; the state check further down
                    // then finds the callback already used and only adds a log line.
                    initCallback.onError(runnable, e.getMessage());
                    WLog.e(TAG, runnable.alias() + " ERROR#1: " + e.getMessage());
                } finally {
                    latch.countDown();
                }
            }
        });

        try {
            // On timeout, cancel(true) interrupts the worker and the listener gets "timeout";
            // returning here skips the state check while run() may still be writing the fields.
            if (!latch.await(60, TimeUnit.SECONDS)) {
                future.cancel(true);
                initCallback.onError(runnable, "timeout");
                WLog.e(TAG, runnable.alias() + " ERROR#2: timeout");
                return;
            }
        } catch (Exception e) {
            // Reached if this waiting thread is interrupted; execution falls through to the state
            // check, whose callback is then ignored.
            initCallback.onError(runnable, e.getMessage());
            WLog.e(TAG, runnable.alias() + " ERROR#2: " + e.getMessage());
        }

        // Normal path, where the task's own fields decide: for example, a task that called
        // setError("x") has isSuccess false and goes to the code-carrying onError.
        if (runnable.isSuccess()) {
            WLog.i(TAG, runnable.alias() + " SUCCESS: " + runnable.getResult());
            initCallback.onSuccess(runnable.getResult());
        } else {
            WLog.i(TAG, runnable.alias() + " ERROR#3: " + runnable.getError());
            initCallback.onError(runnable, runnable.getError(), runnable.getCode());
        }
    }
}
