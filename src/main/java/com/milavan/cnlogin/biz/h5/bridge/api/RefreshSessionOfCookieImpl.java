/*
 * Lets a web page ask the login SDK to refresh its session cookie, then reports success with no
 * data. Success is sent unconditionally once refreshSessionOfCookie returns, and the arguments and
 * context are unused.
 */
package com.milavan.cnlogin.biz.h5.bridge.api;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.milavan.cnlogin.biz.h5.bridge.BaseCnmJsApi;
import com.milavan.cnlogin.biz.init.LoginSdkApi;

public class RefreshSessionOfCookieImpl extends BaseCnmJsApi {

    public RefreshSessionOfCookieImpl() {
    }

    public void execute(String originArgs, Context context, WVCallBackContext callback) {
        LoginSdkApi.getInstance().refreshSessionOfCookie();
        this.callbackSuccess(callback, null);
    }
}
