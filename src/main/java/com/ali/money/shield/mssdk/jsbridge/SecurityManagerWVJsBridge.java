/*
 * Acts as the WindVane plugin that serves the shared JS API table. registerJsApi2Host registers
 * this class under TAG and ignores the map passed in. WindVane then routes calls to execute, which
 * finds the item by name at call time, so items added after registration are still reachable. Each
 * call runs process on a new thread and reports through the callback.
 */
package com.ali.money.shield.mssdk.jsbridge;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;

import com.ali.money.shield.mssdk.util.Constants;
import com.ali.money.shield.mssdk.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * JS Bridge插件
 * 
 */
public class SecurityManagerWVJsBridge extends WVApiPlugin implements IHostJsBridgeHelper {
    public static final String TAG = "SecurityManagerWVBridge";

    private static Context sJsContext;

    public static void init(Context context) {
        sJsContext = context;
    }

    /**
     * JSBridge统一调用方法。
     */
    @Override
    public boolean execute(final String api, final String params, final WVCallBackContext callback) {

        try {
            // Looked up before the thread starts; a missing name is reported from inside the
            // thread.
            final JsApiItem item = SecurityManagerJsBridge.sJSApiList.get(api);
            // execute returns true at once; the outcome reaches JavaScript only through callback.
            new Thread(new Runnable() {
                public void run() {
                    try {

                        if (null == item) {
                            callback.error("do not find api : " + api);
                        } else {
                            WVResult retResult = new WVResult();
                            String retValue = item.process(params);
                            // A null result yields success with no data; text that is not a JSON
                            // object makes the JSONObject constructor throw, which ends in an
                            // error without a message.
                            if (retValue != null) {
                                retResult.setData(new JSONObject(retValue));
                            }
                            callback.success(retResult);
                        }
                    } catch (Exception e) {
                        callback.error();
                    }
                }
            }).start();
        } catch (Exception e) {
            callback.error("error execute api for " + api + " : " + e.getMessage());
        }
        return true;
    }

    @Override
    public void initialize(Context context, IWVWebView webView) {
        super.initialize(context, webView);
    }

    @Override
    public boolean registerJsApi2Host(HashMap<String, JsApiItem> jsApiList) {
        boolean ret = false;
        try {
            // Catches Throwable, so Errors as well as exceptions turn into a false return.
            WVPluginManager.registerPlugin(TAG, SecurityManagerWVJsBridge.class);
            ret = true;
        } catch (Throwable e) {
            LogUtil.debug(Constants.TAG, "Windvane registerPlugin failed.");
        }
        
        return ret;
    }

}
