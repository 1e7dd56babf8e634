// Stand-in for Realtek's SimpleConfig library (device SDK, not served): SCLibrary, plain, over WifiManager; the device protocol is not rebuilt.
package com.realtek.simpleconfiglib;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class SCLibrary {
    /** Receives the library's status messages (0xf0: site survey result). */
    public Handler TreadMsgHandler;
    private WifiManager wifiManager;
    private String softApPrefix = "";
    private boolean running;

    public void rtk_sc_init() {
        running = true;
    }

    public void rtk_sc_exit() {
        running = false;
    }

    public void rtk_sc_stop() {
        running = false;
    }

    public void rtk_sc_reset() {
        running = true;
    }

    public void WifiInit(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void WifiOpen() {
        wifiManager.setWifiEnabled(true);
    }

    public void WifiStartScan() {
        wifiManager.startScan();
    }

    public List<ScanResult> WifiGetScanResults() {
        return wifiManager.getScanResults();
    }

    public String getConnectedWifiSSID() {
        return wifiManager.getConnectionInfo().getSSID();
    }

    /** The number of stations on the device; this stand-in has no device to ask. */
    public int rtk_sc_get_connected_sta_num() {
        return 0;
    }

    public void rtk_sc_get_connected_sta_info(List list) {
    }

    public void SoftAP_setSSID_prefix(String prefix) {
        softApPrefix = prefix;
    }

    /**
     * Surveys the scan list for device soft APs and posts 0xf0 with their SSIDs (comma separated),
     * or "ERROR" when there is none.
     */
    public void SoftAPInit(int deviceNumber, int phoneIp, boolean is5G) {
        StringBuilder ssids = new StringBuilder();
        for (ScanResult result : softAps()) {
            ssids.append(ssids.length() > 0 ? "," : "").append(result.SSID);
        }
        if (TreadMsgHandler != null) {
            TreadMsgHandler.obtainMessage(0xf0, ssids.length() > 0 ? ssids.toString() : "ERROR").sendToTarget();
        }
    }

    /** The first device soft AP in the scan list, or null. */
    public ScanResult getDUT_by_scanResults() {
        List<ScanResult> softAps = softAps();
        return softAps.isEmpty() ? null : softAps.get(0);
    }

    /**
     * Hands the home network profile to the device. This stand-in reports delivery (the soft AP's
     * BSSID) only while the phone is joined to that soft AP and the library runs, else "".
     */
    public String softAP_cmd_send(String ssid, String password, String bssid, String pin, int deviceIp, String softApBssid) {
        String connected = wifiManager.getConnectionInfo().getBSSID();
        return running && softApBssid != null && softApBssid.equalsIgnoreCase(connected) ? softApBssid : "";
    }

    private List<ScanResult> softAps() {
        List<ScanResult> softAps = new ArrayList<>();
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (result.SSID != null && result.SSID.startsWith(softApPrefix)) {
                    softAps.add(result);
                }
            }
        }
        return softAps;
    }
}
