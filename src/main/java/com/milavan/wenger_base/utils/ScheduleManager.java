/*
 * Runs Runnables either on one background HandlerThread or on the main thread. getInstance lazily
 * creates one shared instance. init must run before postTask or postTaskDelay because the
 * background handler stays null until then, while postUITask works at any time. Null runnables are
 * ignored.
 */
package com.milavan.wenger_base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class ScheduleManager {

    private static final int CHECK_ALIVE = 1;
    private static final int INIT_DEVICE_INFO = 2;

    private static final String TAG = "ScheduleManager";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private HandlerThread thread;
    private Handler handler;
    private static ScheduleManager INSTANCE;

    private ScheduleManager() {
    }

    public static ScheduleManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ScheduleManager();
        }
        return INSTANCE;
    }


    private boolean hasInit = false;

    /**
     * Only the first call has any effect; later calls keep the first context and thread.
     */
    public void init(Context context) {
        if (hasInit) {
            return;
        }
        hasInit = true;

        mContext = context;
        thread = new HandlerThread("repetition");
        thread.start();
        // Tasks posted here run one at a time, in posting order, on the "repetition" thread rather
        // than the main thread.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int message = msg.what;
            }
        };
    }

    public void postTask(Runnable runnable) {
        if (runnable != null) {
            handler.post(runnable);
        }
    }

    /**
     * The delay is in milliseconds, counted from the post.
     */
    public void postTaskDelay(Runnable runnable, long delay) {
        if (runnable != null) {
            handler.postDelayed(runnable, delay);
        }
    }

    public void postUITask(Runnable runnable) {
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }
}
