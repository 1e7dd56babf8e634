/*
 * Logs when any activity in the application is created, resumed, paused or destroyed, using one
 * process-wide lifecycle callback. init registers that callback once. Later calls return at once
 * because of the static flag, so initialising twice does not double the log lines. Start, stop and
 * save-state events are received but ignored. Each log line names the activity by its simple class
 * name.
 */
package com.milavan.wenger_base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.milavan.wenger_base.log.WLog;

/**
 * 记录应用内各页面的生命周期
 */
public class LifeCricleHelper {

    private static final String TAG = "LifeCricleHelper";

    private static boolean sInited;

    /**
     * Synchronized so that two threads calling init together cannot both see the flag as false and
     * register two callbacks.
     */
    public static synchronized void init(Application application) {
        if (sInited) {
            return;
        }
        sInited = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                WLog.d(TAG, "onCreate: " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                WLog.d(TAG, "onResume: " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                WLog.d(TAG, "onPause: " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                WLog.d(TAG, "onDestroy: " + activity.getClass().getSimpleName());
            }
        });
    }
}
