/*
 * Static progress reporter shared by the configuration flow. It holds one listener and the last
 * reported value, logs each call and forwards it when a listener is set.
 */
package com.milavan.wenger_wsc.manager;

import com.milavan.wenger_base.log.WLog;

public class Progress {
    public static final String TAG = "WSC##";

    /**
     * Last value reported; reset to 0 whenever a listener is set.
     */
    private static int progress = 0;
    private static OnSmartConfigListener onSmartConfigListener = null;

    public static void setSmartConfigListener(OnSmartConfigListener smartConfigListener) {
        progress = 0;
        onSmartConfigListener = smartConfigListener;
    }

    public static void progress(int progress, String message) {
        Progress.progress = progress;
        WLog.i(TAG, "->" + Progress.progress + "<-: " + message);
        if (onSmartConfigListener != null) {
            onSmartConfigListener.onProgress(Progress.progress, message);
        }
    }

    /**
     * Raises the stored value by one; for example, after progress(30, ...) this reports 31.
     */
    public static void progress(String message) {
        progress++;
        WLog.i(TAG, "->" + progress + "<-: " + message);
        if (onSmartConfigListener != null) {
            onSmartConfigListener.onProgress(progress, message);
        }
    }

    /**
     * Errors leave the stored value unchanged.
     */
    public static void error(String message) {
        WLog.e(TAG, "#ERROR#: " + message);
        if (onSmartConfigListener != null) {
            onSmartConfigListener.onError(message);
        }
    }
}
