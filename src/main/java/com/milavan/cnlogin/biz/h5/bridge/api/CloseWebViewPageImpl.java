/*
 * Lets a web page close the Activity hosting it: the Activity is finished and the page is told the
 * call succeeded. If the context is not an Activity, nothing is closed and the page receives an
 * HY_PARAM_ERR result.
 */
package com.milavan.cnlogin.biz.h5.bridge.api;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.util.Log;

import com.milavan.cnlogin.biz.h5.bridge.BaseCnmJsApi;

public class CloseWebViewPageImpl extends BaseCnmJsApi {

    public CloseWebViewPageImpl() {

    }

    public void execute(String originArgs, Context context, WVCallBackContext callback) {
        if (context != null && context instanceof Activity) {
            ((Activity)context).finish();
            // The reply is sent right after finish() is requested, without waiting for the
            // Activity to be destroyed.
            callback.success();
        } else {
            Log.e("CloseWebViewPageImpl", "param error|not activity");
            callback.error(new WVResult("HY_PARAM_ERR"));
        }
    }
}
