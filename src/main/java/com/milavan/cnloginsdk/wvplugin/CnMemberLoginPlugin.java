/*
 * Handles two bridge actions from a web page. "ssoLogin" reads cnToken from the JSON params,
 * passes it to ActivateAccount.doSsoLogin and closes the hosting WebViewActivity. "getAppKey"
 * returns the session's app key in an HY_SUCCESS result. Any other action returns false, so the
 * bridge treats it as unhandled.
 */
package com.milavan.cnloginsdk.wvplugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.exception.ActivateAccount;
import com.milavan.cnloginsdk.ui.activity.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CnMemberLoginPlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if ("ssoLogin".equals(action)) {
            if (null != params) {
                try {
                    // If params are not valid JSON or lack cnToken, the JSONException is only
                    // printed and the webview is still closed below; ssoLogin never calls
                    // callbackContext, and returning true alone marks it handled.
                    ActivateAccount.doSsoLogin(new JSONObject(params).getString("cnToken"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 关闭webview
            if (mContext != null && mContext instanceof  WebViewActivity) {
                ((WebViewActivity) mContext).finish();
            }
            return true;
        }
        if ("getAppKey".equals(action)) {
            WVResult appKeyResult = new WVResult("HY_SUCCESS");
            appKeyResult.addData("appKey", CNSessionManager.getInstance().getAppKey());
            callbackContext.success(appKeyResult);
            return true;
        }

        return false;
    }
}
