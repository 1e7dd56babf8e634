package com.milavan.android.infc.nfc;

import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.milavan.android.infc.Infc;

/**
 * Address of the cabinet's socket. The cabinet is the access point the phone has joined, so the
 * host is the Wi-Fi gateway unless the setting infc.socket.host names it; the port is the
 * WebSocket default 80 unless infc.socket.port is set.
 */
public class SockeUtil {

    public static String getUrl() {
        String host = System.getProperty("infc.socket.host");
        if (host != null) {
            return host;
        }
        WifiManager wifiManager = Infc.getInstance().getWifiManager();
        if (wifiManager == null || wifiManager.getDhcpInfo() == null) {
            return null;
        }
        return Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
    }

    public static int getPort() {
        return Integer.getInteger("infc.socket.port", 80);
    }
}
