package com.milavan.cnlogin.biz.h5.bridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

/**
 * The "aluVerifyJSBridge" page bridge the SDK registers. No action of it is named anywhere in this build, so
 * every call is answered as unknown (false).
 */
public class VerifyJsbridge extends WVApiPlugin {

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
