/*
 * Wraps one unit of background work. execute calls the before hook, hands the task to Coordinator
 * and then calls the after hook on the calling thread. run calls doBefore, invoke and doAfter in
 * turn and stores the Cancelable that invoke returns in job. cancel works only once: it sets a
 * volatile flag and then cancels the stored job.
 */
package com.milavan.cnlogin.base.basic;

import android.support.annotation.Nullable;

import com.milavan.cnlogin.base.service.Cancelable;
import com.milavan.cnlogin.base.utils.tools.Coordinator;

public abstract class BaseTask implements Runnable {
    private volatile boolean cleared = false;

    @Nullable
    protected Cancelable job;

    public void cancel() {
        if (!this.isActive()) {
            return;
        }

        // The flag is set before onCleared so that any later cancel call returns early. The job is
        // cancelled only if run has already stored it; a cancel that comes first finds job null
        // and does nothing more.
        this.cleared = true;
        this.onCleared();
    }

    public boolean isActive() {
        return !this.cleared;
    }

    protected void onCleared() {
        Cancelable job = this.job;
        if (null != job) {
            job.cancel();
        }
    }

    public void execute() {
        beforeExecuteInBackground();

        // 执行异步任务
        Coordinator.execute(this);
        afterExecuteInBackground();
    }

    @Override
    public void run() {
        if (!this.isActive()) {
            return;
        }
        this.doBefore();
        job = this.invoke();
        if (!this.isActive()) {
            this.onCleared();
            return;
        }
        this.doAfter();
    }

    protected void beforeExecuteInBackground() {
    }

    protected void afterExecuteInBackground() {
    }

    protected void doBefore() {

    }
    @Nullable
    protected abstract Cancelable invoke();

    protected void doAfter() {
    }
}
