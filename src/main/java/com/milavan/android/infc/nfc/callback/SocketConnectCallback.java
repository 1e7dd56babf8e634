package com.milavan.android.infc.nfc.callback;

/**
 * Told whether the cabinet socket opened, and later if the cabinet refuses the login.
 */
public interface SocketConnectCallback {
    void success();

    void faield(Exception ex);
}
