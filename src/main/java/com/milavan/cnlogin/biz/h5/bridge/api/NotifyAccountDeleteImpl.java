/*
 * Lets a web page announce that the account was deleted: a broadcast is sent through
 * SendBroadcastHelper and the page gets HY_SUCCESS. Then, if the JSON arguments set needClosePage
 * to true and the context is an Activity, the hosting Activity is finished.
 */
package com.milavan.cnlogin.biz.h5.bridge.api;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSONObject;
import com.milavan.cnlogin.biz.h5.bridge.BaseCnmJsApi;
import com.milavan.cnlogin.biz.init.broadcast.SendBroadcastHelper;

import mtopsdk.common.util.StringUtils;

public class NotifyAccountDeleteImpl extends BaseCnmJsApi {

    public NotifyAccountDeleteImpl() {
    }

    public void execute(String originArgs, Context context, WVCallBackContext callback) {
        SendBroadcastHelper.getInstance().sendAccountDeleteBroadcast();
        // The reply is sent before the page may be closed, so the page always gets its answer
        // first.
        callback.success(new WVResult("HY_SUCCESS"));
        if (StringUtils.isNotBlank(originArgs)) {
            JSONObject jsonArgs = JSONObject.parseObject(originArgs);
            if (jsonArgs != null) {
                Boolean needClosePage = jsonArgs.getBoolean("needClosePage");
                // A missing key gives null, which counts as false: {"needClosePage":true} closes
                // the page, while {} leaves it open.
                if (needClosePage != null && needClosePage && context instanceof Activity) {
                    ((Activity)context).finish();
                }
            }
        }
    }
}
