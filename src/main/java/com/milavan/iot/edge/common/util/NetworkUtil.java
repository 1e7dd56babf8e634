/*
 * The phone's own LAN address and the Wi-Fi scan list. The system property iot.edge.ip, when set,
 * gives the address (runs and tests set it to 127.0.0.1).
 */
package com.milavan.iot.edge.common.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkUtil {

    /**
     * The first IPv4 address of an interface that is up and not loopback, or null when there is
     * none.
     */
    public static String getIP() {
        String ip = System.getProperty("iot.edge.ip");
        if (ip != null && ip.length() > 0) {
            return ip;
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public static List<ScanResult> getWifiList(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getScanResults();
    }
}
