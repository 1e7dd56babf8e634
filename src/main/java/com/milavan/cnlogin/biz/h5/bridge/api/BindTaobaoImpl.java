/*
 * Starts the Taobao account bind flow for a web page and relays its result through the WindVane
 * callback. The Context must be an Activity, since SNSServiceAdapter.bindTaobao is given one to
 * run the flow; otherwise a parameter error is returned immediately and nothing is started.
 * Success sends an empty payload, and failure sends the error code as text plus the message, both
 * dispatched through Coordinator.post.
 */
package com.milavan.cnlogin.biz.h5.bridge.api;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.milavan.cnlogin.base.service.sns.CNOauthCallback;
import com.milavan.cnlogin.base.service.sns.SNSServiceAdapter;
import com.milavan.cnlogin.base.utils.tools.Coordinator;
import com.milavan.cnlogin.biz.h5.bridge.BaseCnmJsApi;

import java.util.Map;

public class BindTaobaoImpl extends BaseCnmJsApi {

    public BindTaobaoImpl() {
    }

    @Override
    public void execute(String originArgs, Context context, WVCallBackContext callback) {
        // Only an Activity can start the bind flow, so a service or application context falls to
        // the error branch.
        if (context != null && context instanceof Activity) {
            SNSServiceAdapter.bindTaobao((Activity) context, new CNOauthCallback() {
                @Override
                public void onSuccess(String snsType, Map args) {
                    Coordinator.post(() -> {
                        BindTaobaoImpl.this.callbackSuccess(callback, null);
                    });
                }

                @Override
                public void onFail(String snsType, int errorCode, String errorMsg) {
                    Coordinator.post(() -> {
                        // An errorCode of -1, for example, reaches the page as "-1".
                        BindTaobaoImpl.this.callbackFail(callback, String.valueOf(errorCode), errorMsg);
                    });
                }
            });
        } else {
            this.callbackWithParamError(callback);
        }

    }
}
