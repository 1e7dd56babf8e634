package com.milavan.cnlogin.biz.h5.bridge;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import java.util.Map;

/**
 * One action of the CnMemberSdk page bridge, and the answers it gives the page: success with
 * data, a failure with code and message, or a parameter error.
 */
public abstract class BaseCnmJsApi {

    public abstract void execute(String originArgs, Context context, WVCallBackContext callback);

    protected void callbackSuccess(WVCallBackContext callback, Map<String, ?> data) {
        if (callback == null) {
            return;
        }
        WVResult result = new WVResult("HY_SUCCESS");
        if (data != null) {
            for (Map.Entry<String, ?> entry : data.entrySet()) {
                result.addData(entry.getKey(), entry.getValue());
            }
        }
        callback.success(result);
    }

    protected void callbackFail(WVCallBackContext callback, String errorCode, String errorMessage) {
        if (callback == null) {
            return;
        }
        WVResult result = new WVResult("HY_FAILED");
        result.addData("errorCode", errorCode);
        result.addData("errorMessage", errorMessage);
        callback.error(result);
    }

    protected void callbackWithParamError(WVCallBackContext callback) {
        if (callback != null) {
            callback.error(new WVResult("HY_PARAM_ERR"));
        }
    }
}
