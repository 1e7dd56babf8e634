package com.milavan.android.infc.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.milavan.android.infc.InfcLogUtils;
import com.milavan.android.infc.nfc.InfcException;

/**
 * Joins the cabinet's Wi-Fi. The join is only asked for here; WifiConnectReceiver reports when the
 * phone is on it.
 */
public class WifiConnectManager {

    /**
     * True while a join is awaited; WifiConnectReceiver clears it when the join is seen.
     */
    public static boolean awaitingJoin = false;

    public enum WifiCipherType {
        WIFICIPHER_NOPASS, WIFICIPHER_WPA
    }

    private final WifiManager wifiManager;

    public WifiConnectManager(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The SSID of the network the phone is on, in quotes as WifiInfo gives it, or null.
     */
    public static String getConnectWifiSsid(WifiManager wifiManager) {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }

    public void connect(String ssid, String pass, WifiCipherType type, WifiConnectCallback callback) {
        InfcLogUtils.i("WifiConnectManager connect ssid:" + ssid);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (type == WifiCipherType.WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + pass + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int netId = wifiManager.addNetwork(config);
        if (netId == -1 || !wifiManager.enableNetwork(netId, true)) {
            awaitingJoin = false;
            callback.faield(new InfcException("WIFI连接错误"));
        }
    }
}
