// Stand-in for the Havana login SDK's account security bridge (its pages are hosted by the login service, not rebuilt): the call is answered as not available.
package com.taobao.login4android.membercenter.security;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

public class AccountSecurityJSbridge {
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (callback != null) {
            WVResult result = new WVResult();
            result.addData("action", action);
            callback.error(result);
        }
        return true;
    }
}
