// Stand-in for the AliUser login SDK's task coordinator: runs the task on a background thread.
package com.ali.user.mobile.coordinator;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CoordinatorWrapper<Params, Progress, Result> {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /** doInBackground on the coordinator's thread, onPostExecute on the main thread. */
    @SafeVarargs
    public final void execute(AsyncTask<Params, Progress, Result> task, Params... params) {
        task.executeOnExecutor(EXECUTOR, params);
    }
}
