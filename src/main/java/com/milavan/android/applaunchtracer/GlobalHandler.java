/*
 * Lazily creates one main-looper Handler and shares it; the lock stops two first calls from
 * creating two.
 */
package com.milavan.android.applaunchtracer;

import android.os.Handler;
import android.os.Looper;

public class GlobalHandler {

    private static Handler sMainThreadHandler;

    public static synchronized Handler getMainThreadHandler() {
        if (sMainThreadHandler == null) {
            sMainThreadHandler = new Handler(Looper.getMainLooper());
        }
        return sMainThreadHandler;
    }
}
