/*
 * Turns each print callback into a string on a thread-safe queue, so tests can assert, in arrival
 * order, callbacks that fired on driver threads.
 */
package com.milavan.btlibrary.printer;

import com.milavan.btlibrary.ble.listener.PrintListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Records each PrintListener call as "success", "fail:code" or "message:id:code:json". */
final class RecordingListener implements PrintListener {
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

    @Override
    public void onPrintSuccess() {
        calls.add("success");
    }

    @Override
    public void onPrintFail(int code) {
        calls.add("fail:" + code);
    }

    @Override
    public void onGetMessage(int id, int code, String message) {
        calls.add("message:" + id + ":" + code + ":" + message);
    }

    String next() throws InterruptedException {
        return next(5);
    }

    String next(int seconds) throws InterruptedException {
        // Returns null once the timeout passes, so a missing callback fails the assertion instead
        // of hanging.
        return calls.poll(seconds, TimeUnit.SECONDS);
    }
}
