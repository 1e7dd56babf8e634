package com.milavan.cnlogin.bind.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

/**
 * The "CnAuthJSBridge" page bridge the bind module registers. No action of it is named anywhere in this
 * build, so every call is answered as unknown (false).
 */
public class SNSJsbridge extends WVApiPlugin {

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
