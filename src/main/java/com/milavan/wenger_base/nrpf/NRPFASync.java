/*
 * Base for a unit of background work that records its own outcome: a subclass's run() calls
 * setResult, setError or setCode, and execute() passes the instance to the shared NRPFExecutor
 * from this object's own pool thread. NRPFExecutor then reads isSuccess, getResult, getError and
 * getCode to choose the callback. Of the three setters, the last one called decides the outcome,
 * since setResult sets the flag and the others clear it.
 */
package com.milavan.wenger_base.nrpf;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class NRPFASync {

    /**
     * Stays false if run() calls no setter, so such a task is reported as failed with the default
     * error text.
     */
    private boolean isSuccess = false;

    private String result;

    private String error = "默认未知错误";

    private String code;

    private final ExecutorService mExecutor = newExecutor();

    /**
     * One worker thread with an unbounded queue, so repeated execute calls on one instance run in
     * order; the idle thread may exit after 60 seconds because core timeout is allowed.
     */
    private static ExecutorService newExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
        this.isSuccess = true;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
        this.isSuccess = false;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
        this.isSuccess = false;
    }

    /**
     * Returns at once; the pool thread then blocks inside NRPFExecutor until run() ends or times
     * out.
     */
    public <T> void execute(final Class clazz, final NRPFCallback.CallbackListener<T> callbackListener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                NRPFExecutor.getInstance().execute(NRPFASync.this, clazz, callbackListener);
            }
        });
    }

    public abstract void run();

    public String alias() {
        return this.getClass().getSimpleName();
    }

}
