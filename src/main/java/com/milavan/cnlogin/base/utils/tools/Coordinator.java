/*
 * Holds one cached thread pool for background work and one Handler on the main looper for UI work.
 * Both are static and shared by the whole process.
 */
package com.milavan.cnlogin.base.utils.tools;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Where the SDK runs its work: execute on a background thread, post on the main thread.
 */
public class Coordinator {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    @SafeVarargs
    public static <P> void execute(final AsyncTask<P, ?, ?> task, final P... params) {
        // An AsyncTask is started from the main thread, so a call from another thread is first
        // posted there. Either way, doInBackground runs on the shared pool rather than AsyncTask's
        // default executor.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.executeOnExecutor(EXECUTOR, params);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    task.executeOnExecutor(EXECUTOR, params);
                }
            });
        }
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
