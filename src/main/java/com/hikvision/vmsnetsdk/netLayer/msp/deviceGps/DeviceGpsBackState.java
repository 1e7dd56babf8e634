/*
 * Holds the status of a device GPS reply, with named codes beside the inherited fields; only HTTP
 * 200 counts as success and every other code as failure.
 */
package com.hikvision.vmsnetsdk.netLayer.msp.deviceGps;

import com.hikvision.vmsnetsdk.netLayer.msp.MspBackState;

import java.net.HttpURLConnection;

public class DeviceGpsBackState extends MspBackState {
    public static final int CODE_NO_DATA = 201;
    public static final int CODE_EXCEPTION = 230;
    public static final int CODE_ERROR = 231;
    public static final int CODE_PARAM_ERROR = 205;
    public static final int CODE_NO_SUPPORT = 207;
    public static final int CODE_SESSION_ERROR = 206;
    public static final int CODE_DEVICE_NOT_EXIST = 231;

    @Override
    public boolean isSuccess() {
        // The inherited code is compared with 200 alone, so a 201 no-data reply returns false.
        if (code == HttpURLConnection.HTTP_OK) {
            return true;
        }
        return false;
    }
}
