// Stand-in for the Orange remote-config SDK: no config server here, so every key answers the caller's default.
package com.taobao.orange;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the init settings and the listeners; no update ever arrives, so listeners are not called. */
public class OrangeConfig {

    private static final String TAG = "OrangeConfig";

    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private final Map<String, List<OrangeConfigListener>> mListeners = new ConcurrentHashMap<String, List<OrangeConfigListener>>();

    private volatile Context mContext;
    private volatile OConfig mConfig;

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        Log.i(TAG, "init");
    }

    public void init(Context context, OConfig config) {
        mContext = context;
        mConfig = config;
        Log.i(TAG, "init " + config);
    }

    /** Answers defaultValue: no remote config is served on this host. */
    public String getConfig(String namespace, String key, String defaultValue) {
        return defaultValue;
    }

    public void registerListener(String[] namespaces, OrangeConfigListener listener) {
        if (namespaces == null || listener == null) {
            return;
        }
        for (String ns : namespaces) {
            List<OrangeConfigListener> list = mListeners.get(ns);
            if (list == null) {
                list = new CopyOnWriteArrayList<OrangeConfigListener>();
                mListeners.put(ns, list);
            }
            list.add(listener);
        }
    }
}
