/*
 * Wi-Fi scan and join for the gateway provisioning: the gateway's AP first, then the router.
 */
package com.milavan.wenger_wsc.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.milavan.wenger_wsc.connection.Wifi;

import java.util.ArrayList;
import java.util.List;

public class WiFiUtils {

    public static boolean startScan(Context context) {
        return wifiManager(context).startScan();
    }

    public static List<ScanResult> getScanResult(Context context) {
        List<ScanResult> results = wifiManager(context).getScanResults();
        return results != null ? results : new ArrayList<ScanResult>();
    }

    /**
     * Joins the access point, through the saved network networkId or, when it is -1, a new
     * configuration made from the scan's capabilities. Returns the network id, or -1 on failure.
     */
    public static int connect(Context context, String ssid, String password, String bssid, String capabilities, int networkId) {
        WifiManager wifiManager = wifiManager(context);
        if (networkId != -1) {
            return wifiManager.enableNetwork(networkId, true) && wifiManager.reconnect() ? networkId : -1;
        }
        return Wifi.connect(wifiManager, Wifi.newConfiguration(ssid, bssid, Wifi.ConfigSec.getSecurity(capabilities), password), false);
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
