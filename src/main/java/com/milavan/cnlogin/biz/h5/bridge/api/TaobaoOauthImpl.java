/*
 * Runs Taobao authorization for a web page and returns the resulting auth code. When the context
 * is an Activity, SNSServiceAdapter.taobaoAuth is started. Its callback always replies with
 * HY_SUCCESS, including an "oauthCode" field when the returned args hold a string under "authCode"
 * and leaving the field out otherwise.
 */
package com.milavan.cnlogin.biz.h5.bridge.api;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSONObject;
import com.milavan.cnlogin.base.service.sns.CNOauthCallback;
import com.milavan.cnlogin.base.service.sns.SNSServiceAdapter;
import com.milavan.cnlogin.biz.h5.bridge.BaseCnmJsApi;

import java.util.Map;

import mtopsdk.common.util.StringUtils;

public class TaobaoOauthImpl extends BaseCnmJsApi {

    public TaobaoOauthImpl() {

    }

    @Override
    public void execute(String originArgs, Context context, WVCallBackContext callback) {
        if (context instanceof Activity) {
            SNSServiceAdapter.taobaoAuth((Activity)context, new CNOauthCallback() {
                public void onSuccess(String snsType, Map args) {
                    // The SNS result stores the code under "authCode", but the page receives it
                    // under "oauthCode".
                    Object oauthCode = args.get("authCode");
                    // A missing or non-string value, e.g. null, produces a reply with no code. The
                    // page can only tell this case apart by the absent field, not by the status.
                    if (oauthCode instanceof String) {
                        WVResult result = new WVResult("HY_SUCCESS");
                        result.addData("oauthCode", oauthCode);
                        callback.success(result);
                    } else {
                        WVResult result = new WVResult("HY_SUCCESS");
                        callback.success(result);
                    }

                }

                // Failure is also reported as HY_SUCCESS with no data, so the page sees the same
                // reply as a success that carried no code.
                public void onFail(String snsType, int errorCode, String errorMsg) {
                    WVResult result = new WVResult("HY_SUCCESS");
                    callback.success(result);
                }
            });
        } else {
            this.callbackWithParamError(callback);
        }

        if (StringUtils.isNotBlank(originArgs)) {
            JSONObject jsonArgs = JSONObject.parseObject(originArgs);
            if (jsonArgs != null) {
                Boolean needClosePage = jsonArgs.getBoolean("needClosePage");
            }
        }

    }
}
