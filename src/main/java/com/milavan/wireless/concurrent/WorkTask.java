package com.milavan.wireless.concurrent;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Executor;

/**
 * Work for a pool thread: doInBackground runs on the executor with the thread priority set, and its
 * result is handed to onPostExecute on the main thread.
 */
public abstract class WorkTask<Param, Progress, Result> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Priority mPriority = Priority.DEFAULT;

    public void setPriority(Priority priority) {
        if (priority != null) {
            mPriority = priority;
        }
    }

    @SafeVarargs
    public final void executeOnExecutor(Executor executor, final Param... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(mPriority.threadPriority);
                final Result result = doInBackground(params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }

    protected abstract Result doInBackground(Param... params);

    protected void onPostExecute(Result result) {
    }
}
