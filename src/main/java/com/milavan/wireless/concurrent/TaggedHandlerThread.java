package com.milavan.wireless.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * A started handler thread whose handler runs each message's Runnable ({@code msg.obj}) in the order
 * queued.
 */
public class TaggedHandlerThread extends HandlerThread {

    private Handler mHandler;

    public TaggedHandlerThread(String name) {
        super(name);
        start();
    }

    public synchronized Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.obj instanceof Runnable) {
                        ((Runnable) msg.obj).run();
                    }
                }
            };
        }
        return mHandler;
    }
}
