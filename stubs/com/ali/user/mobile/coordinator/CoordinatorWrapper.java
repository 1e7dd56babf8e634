// Stand-in for the AliUser login SDK's task coordinator: runs the task on a background thread.
package com.ali.user.mobile.coordinator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CoordinatorWrapper {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
