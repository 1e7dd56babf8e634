package com.milavan.cnloginsdk.config;

import com.milavan.cnloginsdk.network.callback.CnLoginCallback;

import java.util.ArrayList;
import java.util.List;

/** The callbacks of the login that is under way; all are answered once when it ends. */
public class CnLoginHelper {
    private static final CnLoginHelper INSTANCE = new CnLoginHelper();
    private final List<CnLoginCallback<String>> callbacks = new ArrayList<>();

    public static CnLoginHelper getInstance() {
        return INSTANCE;
    }

    public synchronized int sizeOfCallbacks() {
        return callbacks.size();
    }

    public synchronized void addLoginCallBacks(CnLoginCallback<String> callback) {
        callbacks.add(callback);
    }

    /** A sid answers each callback with success, a null sid with the error. */
    public void completeAllCallback(String sid, int errorCode, String errorMessage) {
        List<CnLoginCallback<String>> pending;
        synchronized (this) {
            pending = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (CnLoginCallback<String> callback : pending) {
            if (callback == null) {
                continue;
            }
            if (sid != null) {
                callback.onSuccess(sid);
            } else {
                callback.onFailure(errorCode, errorMessage);
            }
        }
    }
}
