/*
 * Handles a web page's request to bind an Alipay account: the Activity context is passed to
 * SNSServiceAdapter.bindAlipay, and the outcome is reported back to the page through the WindVane
 * callback. Both the success and the failure replies are handed to Coordinator.post rather than
 * sent straight from the SNS callback. A null or non-Activity context is answered at once with a
 * parameter error.
 */
package com.milavan.cnlogin.biz.h5.bridge.api;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.util.Log;

import com.milavan.cnlogin.base.service.sns.CNOauthCallback;
import com.milavan.cnlogin.base.service.sns.SNSServiceAdapter;
import com.milavan.cnlogin.base.utils.tools.Coordinator;
import com.milavan.cnlogin.biz.h5.bridge.BaseCnmJsApi;

import java.util.Map;

public class BindAlipayImpl extends BaseCnmJsApi {

    public BindAlipayImpl() {
    }

    /**
     * orgArgs is not read, because the bind flow takes no parameters from the page.
     */
    public void execute(String orgArgs, Context context, WVCallBackContext callback) {
        if (context != null && context instanceof Activity) {
            SNSServiceAdapter.bindAlipay((Activity)context, new CNOauthCallback() {
                // The args map is ignored, so the page only learns that binding succeeded.
                public void onSuccess(String snsType, Map args) {
                    Coordinator.post(() -> {
                        BindAlipayImpl.this.callbackSuccess(callback, null);
                    });
                }

                public void onFail(String snsType, int errorCode, String errorMsg) {
                    Coordinator.post(() -> {
                        // The numeric error code reaches the page as text, e.g. 1004 becomes
                        // "1004", with the SNS message passed unchanged.
                        BindAlipayImpl.this.callbackFail(callback, String.valueOf(errorCode), errorMsg);
                    });
                }
            });
        } else {
            Log.e("BindAlipayImpl", "param error");
            this.callbackWithParamError(callback);
        }

    }
}
