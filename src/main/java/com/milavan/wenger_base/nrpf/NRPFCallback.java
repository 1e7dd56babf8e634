/*
 * Turns the outcome of one NRPFASync run into a single NRPFResult and delivers it to a listener on
 * the handler's thread. Every entry point checks and sets the called flag first, so after one
 * outcome has been dispatched, later calls do nothing. NRPFExecutor relies on this: after it
 * reports an exception, it still goes on to report the task's own state, and that second report is
 * dropped.
 */
package com.milavan.wenger_base.nrpf;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

public class NRPFCallback<T> {

    private Handler    handler;
    private CallbackListener<T> listener;
    private Class clazz;
    /**
     * Set by the first outcome that gets dispatched; every later onSuccess or onError returns
     * without effect.
     */
    private boolean called = false;

    public NRPFCallback(Handler handler, CallbackListener<T> listener, Class clazz) {
        this.handler = handler;
        this.listener = listener;
        this.clazz = clazz;
    }

    public void onSuccess(String result) {
        if (called) {
            return;
        }

        called = true;

        Object object;
        try {
            // fastjson maps the result JSON onto clazz; if that throws, the flag is cleared first
            // so the onError call below can still deliver the parse message instead of being
            // ignored.
            object = JSONObject.parseObject(result, clazz);
        } catch (Exception e) {
            called = false;
            onError(e.getMessage());
            return;
        }
        // A null listener simply drops the result, but the flag still stays set.
        final NRPFResult nrpfResult = NRPFResult.buildSuccessResult(object);
        if (null != listener) {
            // Posting moves the listener call onto the handler's looper thread, which NRPFExecutor
            // sets to the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //noinspection unchecked
                    listener.onCallback(nrpfResult);
                }
            });
        }

    }

    public void onError(String msg) {
        if (called) {
            return;
        }

        called = true;

        final NRPFResult<T> nrpfResult = NRPFResult.buildErrorResult(msg);
        if (null != listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCallback(nrpfResult);
                }
            });
        }
    }

    /**
     * Variant that lets NRPFResult take details from the task itself; NRPFExecutor uses this one
     * and the code-carrying overload below.
     */
    public void onError(NRPFASync nrpfasync, String msg) {
        if (called) {
            return;
        }

        called = true;

        final NRPFResult<T> nrpfResult = NRPFResult.buildErrorResult(nrpfasync, msg);
        if (null != listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCallback(nrpfResult);
                }
            });
        }
    }

    public void onError(NRPFASync nrpfasync, String msg, String code) {
        if (called) {
            return;
        }

        called = true;

        final NRPFResult<T> nrpfResult = NRPFResult.buildErrorResult(nrpfasync, msg, code);
        if (null != listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCallback(nrpfResult);
                }
            });
        }
    }


    /**
     * Single-method listener that receives the final result, success or failure alike.
     */
    public interface CallbackListener<T> {
        void onCallback(NRPFResult<T> result);
    }

}
