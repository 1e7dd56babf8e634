// Stand-in for the real-person verification SDK: its page bridge ("RP"). A check started from a page ends with an error, as RPVerify does.
package com.alibaba.security.realidentity.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class RP extends WVApiPlugin {

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        if (callback != null) {
            callback.error("{\"code\":\"-10\",\"message\":\"real-person check is not available\"}");
        }
        return true;
    }
}
