package com.milavan.android.infc.wifi;

/**
 * Told whether the phone joined the cabinet's Wi-Fi.
 */
public interface WifiConnectCallback {
    void success();

    void faield(Exception ex);
}
