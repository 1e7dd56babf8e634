/*
 * Uses the active network only. The result is false when the service is missing, no network is
 * active or that network is not connected.
 */
package com.milavan.netcom.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.milavan.netcom.core.ContextUtil;

/**
 * 网络状态。
 */
public class NNetwork {

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) ContextUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
