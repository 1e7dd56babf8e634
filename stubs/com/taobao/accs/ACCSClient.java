// Stand-in for the ACCS long-link SDK: keeps each client's config and its connect-state listeners; no connection is opened.
package com.taobao.accs;

import android.content.Context;
import android.util.Log;

import com.taobao.accs.base.AccsConnectStateListener;
import com.taobao.accs.client.GlobalClientInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One client per config tag. This host has no ACCS gateway, so a client never connects and its
 * connect-state listeners are kept but never called.
 */
public class ACCSClient {

    private static final String TAG = "ACCSClient";

    private static final Map<String, ACCSClient> CLIENTS = new ConcurrentHashMap<String, ACCSClient>();

    private static volatile int sEnvironment;

    private final AccsClientConfig mConfig;

    private final List<AccsConnectStateListener> mListeners = new CopyOnWriteArrayList<AccsConnectStateListener>();

    private ACCSClient(AccsClientConfig config) {
        mConfig = config;
    }

    /** 0 online, 1 pre-release, 2 test. */
    public static void setEnvironment(Context context, int env) {
        sEnvironment = env;
        GlobalClientInfo.setContext(context);
    }

    public static void init(Context context, AccsClientConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config is null");
        }
        GlobalClientInfo.setContext(context);
        CLIENTS.put(config.getTag(), new ACCSClient(config));
        Log.i(TAG, "init tag=" + config.getTag() + " env=" + sEnvironment + " (no ACCS gateway here, stays disconnected)");
    }

    /** The client that {@link #init} made for this tag. */
    public static ACCSClient getAccsClient(String tag) {
        ACCSClient client = tag == null ? null : CLIENTS.get(tag);
        if (client == null) {
            throw new IllegalStateException("ACCS client not initialised for tag " + tag);
        }
        return client;
    }

    public void registerConnectStateListener(AccsConnectStateListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
            Log.d(TAG, "connect state listener added for " + mConfig.getTag());
        }
    }
}
