/*
 * WindVane bridge plugin that lets a web page run two Alipay flows, "authV2" and "payV2". Each
 * action parses the params JSON into AliPayParam and passes one field, authInfo or orderInfo, to
 * AliPayUtils together with the plugin context cast to Activity. When AliPayUtils reports back,
 * the result fields are packed into a JSON string and sent through callback.success. That reply
 * goes through success whatever isSuccess is, so the page has to read resultStatus to tell the
 * outcome.
 */
package com.milavan.netcom.windvane.module;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.netcom.pay.AliPayParam;
import com.milavan.netcom.pay.AliPayUtils;

import org.json.JSONObject;

public class AliPayModule extends WVApiPlugin {
    public static final String TAG = "AliPayModule";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        //处理来自 js 的每一个请求
        if("authV2".equals(action)){
            // With empty params, authV2 falls through and returns false, so the bridge treats the
            // call as not handled.
            if(!TextUtils.isEmpty(params)){
                AliPayParam param = JSON.parseObject(params,AliPayParam.class);

                // Auth passes its listener in the second constructor slot and null in the first;
                // pay below does the reverse.
                new AliPayUtils(null, (isSuccess, resultStatus, result, memo, resultCode, authCode, alipayOpenId) -> {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("resultStatus",resultStatus);
                        jsonObject.put("result",result);
                        jsonObject.put("memo",memo);
                        jsonObject.put("resultCode",resultCode);
                        jsonObject.put("authCode",authCode);
                        jsonObject.put("alipayOpenId",alipayOpenId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (callback!=null){
                        callback.success(jsonObject.toString());
                    }
                }).authV2((Activity) mContext,param.authInfo);
                return true;
            }
        }else if ("payV2".equals(action)) {
            // payV2 returns true even when params are empty; in that case no callback is ever
            // invoked.
            pay((Activity) mContext,params, callback);
            return true;
        }
        return false;
    }

    /**
     * Public and static, so it can be called without a plugin instance, given any Activity and
     * callback.
     */
    public static void pay(Activity activity, String params, WVCallBackContext callback){
        if(!TextUtils.isEmpty(params)){
            AliPayParam param = JSON.parseObject(params,AliPayParam.class);
            new AliPayUtils((isSuccess, resultStatus, result, memo) -> {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("resultStatus",resultStatus);
                    jsonObject.put("result",result);
                    jsonObject.put("memo",memo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback!=null){
                    callback.success(jsonObject.toString());
                }
            },null).payV2(activity, param.orderInfo);
        }
    }
}
