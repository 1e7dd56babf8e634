/*
 * Starts the CnmRpAuth.rpAuth flow for a web page and reports its outcome through the WindVane
 * callback. The call needs a non-null context and JSON arguments with a non-empty bizSource, and
 * any failed check returns a parameter error without starting the flow. The completion callback
 * turns success into an empty success reply and failure into the returned error code and message.
 */
package com.milavan.cnlogin.biz.h5.bridge.api;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.CnmRpAuth;
import com.milavan.cnlogin.biz.cnloginsdk.model.CnMemberRpAuthCallback;
import com.milavan.cnlogin.biz.h5.bridge.BaseCnmJsApi;

public class RpAuthImpl extends BaseCnmJsApi {

    public RpAuthImpl() {

    }

    @Override
    public void execute(String params, Context context, WVCallBackContext callback) {
        if (context == null) {
            this.callbackWithParamError(callback);
        } else {
            // A null parse result is treated as bad input and gets a parameter error.
            JSONObject jsonObject = JSONObject.parseObject(params);
            if (jsonObject == null) {
                this.callbackWithParamError(callback);
            } else {
                // For example, {"bizSource":"abc"} passes, while {} or {"bizSource":""} gives a
                // parameter error.
                String bizSource = jsonObject.getString("bizSource");
                if (TextUtils.isEmpty(bizSource)) {
                    this.callbackWithParamError(callback);
                } else {
                    CnmRpAuth.rpAuth(context, bizSource, new CnMemberRpAuthCallback() {
                        // The bizSource passed back here is not used, and errorCode and errorMsg
                        // go to the page as given.
                        public void onCompletion(boolean isSuccess, String bizSource, String errorCode, String errorMsg) {
                            if (isSuccess) {
                                RpAuthImpl.this.callbackSuccess(callback, null);
                            } else {
                                RpAuthImpl.this.callbackFail(callback, errorCode, errorMsg);
                            }

                        }
                    });
                }
            }
        }
    }
}
