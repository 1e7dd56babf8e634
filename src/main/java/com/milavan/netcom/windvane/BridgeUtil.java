/*
 * Builds the WVResult payloads that native bridge methods send back to page scripts, and marks
 * each one with a success flag so scripts can test a single field.
 */
package com.milavan.netcom.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

/**
 * xn与js binding方法返回时 信息的统一发送
 */

public class BridgeUtil {

    private static final String RET_SUCCESS = "success";


    public static void sendWvSuccess(WVCallBackContext callBackContext) {
        if (callBackContext == null) return;
        WVResult result = new WVResult();
        result.addData(RET_SUCCESS, true);
        callBackContext.success(result);
    }

    /**
     * A null result is replaced with a fresh one. In both cases the success flag is set to true
     * before sending, and a null callback sends nothing.
     */
    public static void sendWvSuccess(WVResult result,WVCallBackContext callBackContext){
        if (callBackContext == null) return;
        if (result == null) result = new WVResult();
        result.addData(RET_SUCCESS, true);
        callBackContext.success(result);
    }

    public static void sendWvError(WVCallBackContext callBackContext, WvErrorCode errorCode) {
        if (callBackContext == null) return;
        // Errors carry the code and message under the shared keys, and the message is repeated
        // under ret.
        WVResult result = new WVResult(WVResult.FAIL);
        result.addData(RET_SUCCESS, false);
        result.addData(WvConstants.ERROR_CODE, errorCode.getCode());
        result.addData(WvConstants.ERROR_MSG, errorCode.getMsg());
        result.addData("ret", errorCode.getMsg());
        callBackContext.error(result);
    }
}
