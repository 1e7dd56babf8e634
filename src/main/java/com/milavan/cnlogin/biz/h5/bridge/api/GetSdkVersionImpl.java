/*
 * Replies to a web page with the SDK version as a fixed "version" string in an HY_SUCCESS result.
 * Nothing is read from the arguments or the context.
 */
package com.milavan.cnlogin.biz.h5.bridge.api;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.milavan.cnlogin.biz.h5.bridge.BaseCnmJsApi;

public class GetSdkVersionImpl extends BaseCnmJsApi {

    public GetSdkVersionImpl() {

    }

    public void execute(String originArgs, Context context, WVCallBackContext callback) {
        WVResult result = new WVResult("HY_SUCCESS");
        // GetAppInfoImpl.getSdkVersion returns the same literal, so the two must be kept in step.
        result.addData("version", "7.0.0.1-test2-SNAPSHOT");
        callback.success(result);
    }
}
