package com.milavan.android.infc.network.model;

/**
 * Data of getWifiAuthToken2: the token the portal auth takes.
 */
public class WifiInfo {
    public String result;
}
