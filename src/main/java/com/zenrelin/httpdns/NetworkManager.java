package com.zenrelin.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the device's network: its kind goes into each request's "hdns" header, and a change of
 * network makes HttpDns ask the server again for every host (HTTPDNSREQUEST_NETWORKCHANGE).
 */
public class NetworkManager {
    private Context context;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isInitialStickyBroadcast()) {
                HttpDns.getInstance().httpDnsRequest(ThreadType.HTTPDNSREQUEST_NETWORKCHANGE);
            }
        }
    };

    private static class Singleton {
        static NetworkManager instance = new NetworkManager();
    }

    public static NetworkManager getInstance() {
        return Singleton.instance;
    }

    public synchronized void setNetworkContext(Context context) {
        if (this.context != null || context == null) {
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * "net=" and the active network's kind (e.g. net=wifi), or null when it is not known.
     */
    public synchronized String getNetworkInformation() {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || info.getTypeName() == null) {
            return null;
        }
        return "net=" + info.getTypeName().toLowerCase();
    }

    public synchronized void close() {
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
    }
}
