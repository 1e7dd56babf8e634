// Stand-in for the scan-code SDK's page bridge ("Scancode"). Scanning needs the camera, which this
// host has no scanner for, so every call ends with an error.
package com.taobao.android.scancode.common.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class ScancodeCallback extends WVApiPlugin {

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        if (callback != null) {
            callback.error("{\"code\":\"NO_SCANNER\",\"message\":\"scanning is not available\"}");
        }
        return true;
    }
}
