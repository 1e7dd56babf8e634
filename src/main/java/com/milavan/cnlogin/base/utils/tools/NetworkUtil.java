/*
 * Reports the active network's type name, "none" when nothing is connected, or "unknown" when the
 * lookup throws.
 */
package com.milavan.cnlogin.base.utils.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Describes the device's network for the SDK's failure reports.
 */
public class NetworkUtil {

    public static String checkEnv(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A null ConnectivityManager gives the same "none" result as a network that is not
            // connected.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getTypeName();
        } catch (Throwable e) {
            return "unknown";
        }
    }
}
