package com.milavan.android.infc.wifi;

/**
 * The portal's answer to the token auth.
 */
public class WifiAuthResponse {
    public boolean success;
    public String errorMsg;
}
