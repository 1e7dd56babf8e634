/*
 * Opens and closes the phone's Wi-Fi hotspot through WifiManager's hidden soft-AP methods, and
 * tells a listener the hotspot state after each change.
 */
package com.milavan.iot.edge.common.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.milavan.iot.edge.common.log.LogAdapter;

/**
 * Holds one context and one optional listener. openAp and closeAp both build a WPA-PSK
 * configuration and call setWifiApEnabled, which invokes the hidden WifiManager method through
 * reflection and then reports the state it reads back.
 */
public class WiFiHelper {
    private static final String TAG = "WiFiHelper";
    private final Context context;
    private OnWiFiApStatusListener onWifiApStatusListener;

    public interface OnWiFiApStatusListener {
        void onApStatusChanged(boolean isOpen);
    }

    public WiFiHelper(Context context) {
        this.context = context;
    }

    public void setOnWifiApStatusListener(OnWiFiApStatusListener listener) {
        this.onWifiApStatusListener = listener;
    }

    public void openAp(String SSID, String password) {
        setWifiApEnabled(SSID, password, true);
    }

    public void closeAp(String SSID, String password) {
        setWifiApEnabled(SSID, password, false);
    }

    /**
     * Uses the context passed in, not the field. Any reflection failure gives false, so false
     * means either off or unknown.
     */
    public boolean isWifiApOpen(Context context) {
        try {
            return (Boolean) wifiManager(context).getClass().getMethod("isWifiApEnabled").invoke(wifiManager(context));
        } catch (Exception e) {
            LogAdapter.e(TAG, "isWifiApEnabled failed:" + e);
            return false;
        }
    }

    private void setWifiApEnabled(String SSID, String password, boolean enabled) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = SSID;
        config.preSharedKey = password;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        try {
            WifiManager wifiManager = wifiManager(context);
            wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
                    .invoke(wifiManager, config, enabled);
        } catch (Exception e) {
            // A failure is only logged. Callers get no exception and learn the outcome only
            // through the listener.
            LogAdapter.e(TAG, "setWifiApEnabled(" + enabled + ") failed:" + e);
        }
        // The listener gets the state read back after the call, not the requested one. A failed
        // openAp therefore reports the hotspot as it still is.
        if (onWifiApStatusListener != null) {
            onWifiApStatusListener.onApStatusChanged(isWifiApOpen(context));
        }
    }

    private static WifiManager wifiManager(Context context) {
        // Goes through the application context, whichever context is passed.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
