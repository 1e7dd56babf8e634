package com.milavan.android.infc.wifi;

/**
 * The portal's answer to the temporary lease request.
 */
public class WifiTempResponse {
    public boolean success;
    public String message;
}
