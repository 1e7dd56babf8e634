/*
 * Keeps a process-wide table of JS APIs keyed by API name and hands it to whichever host helper
 * was set. Callers add items, install a helper with setHostJsBridgeHelper, then call
 * registerJSApi2Host. Without a helper, registration only logs an error.
 */
package com.ali.money.shield.mssdk.jsbridge;

import android.support.annotation.NonNull;

import com.ali.money.shield.mssdk.util.Constants;
import com.ali.money.shield.mssdk.util.LogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Mobile Security JavaScript Bridge
 *
 */
public class SecurityManagerJsBridge {
    /**
     * Shared with the WindVane plugin, which looks entries up by name at call time.
     */
    public static HashMap<String, JsApiItem> sJSApiList = new HashMap<String, JsApiItem>();

    private static IHostJsBridgeHelper sHostJsBridgeHelper;

    /**
     * Null items are skipped; an item whose name already exists replaces the earlier one.
     */
    public static synchronized void addJsApi(JsApiItem jsApiItem) {
        if (jsApiItem != null) {
            sJSApiList.put(jsApiItem.getApiName(), jsApiItem);
        }
    }

    /**
     * 添加JSAPI
     * 
     * @param jsApiItemList .JSAPI集合
     */
    public static synchronized void addJsApi(@NonNull List<JsApiItem> jsApiItemList) {
        // A null list would throw here; the nested synchronized call is reentrant on the same
        // class lock.
        for (JsApiItem jsApiItem : jsApiItemList) {
            addJsApi(jsApiItem);
        }
    }

    /**
     * 将所有指定的JSAPI注册到host
     */
    public static void registerJSApi2Host() {
        registerJSApi2Host(sJSApiList);
    }

    /**
     * 将指定的JSAPI注册到host
     * 
     * @param jsApis .JSAPI集合
     */
    public static void registerJSApi2Host(HashMap<String, JsApiItem> jsApis) {
        String errMsg = null;
        if (null != sHostJsBridgeHelper) {
            if (sHostJsBridgeHelper.registerJsApi2Host(jsApis)) {
                return;
            } else {
                errMsg = "register JS API to host failed!";
            }
        } else {
            errMsg = "sHostJsBridgeHelper is null!";
        }
        
        // Both failure paths end here, so a failed registration is only logged, never thrown.
        LogUtil.error(Constants.TAG, errMsg);
    }

    public static void setHostJsBridgeHelper(IHostJsBridgeHelper config) {
        sHostJsBridgeHelper = config;
    }
}
