package com.milavan.cnlogin.biz.h5.bridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

/**
 * The "CnMemberSdk" page bridge: an action runs the api class of its name in the api package,
 * first letter large and "Impl" added (getAppKey runs api.GetAppKeyImpl). An action without such
 * a class is answered false.
 */
public class CnmSdkPlugin extends WVApiPlugin {

    private static final String API_PACKAGE = "com.milavan.cnlogin.biz.h5.bridge.api.";

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        String className = API_PACKAGE + Character.toUpperCase(action.charAt(0)) + action.substring(1) + "Impl";
        try {
            Class<?> api = Class.forName(className);
            if (!BaseCnmJsApi.class.isAssignableFrom(api)) {
                return false;
            }
            ((BaseCnmJsApi) api.newInstance()).execute(params, mContext, callback);
            return true;
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            return false;
        }
    }
}
