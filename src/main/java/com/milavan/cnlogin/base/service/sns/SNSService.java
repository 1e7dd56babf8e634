/*
 * Contract for the third-party module. Login and bind calls start from an Activity, and results
 * come back through CNOauthCallback or CommonDataCallback; Activity results are routed back in
 * through onSNSActivityResult.
 */
package com.milavan.cnlogin.base.service.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.milavan.cnlogin.base.basic.CommonDataCallback;
import com.milavan.cnlogin.base.service.login.UrlParam;

/**
 * Third-party login, authorization and binding (Alipay, Taobao) of the member account.
 */
public interface SNSService {

    void alipayLogin(Activity activity);

    void taobaoLogin(Activity activity);

    void taobaoAuth(Activity activity, CNOauthCallback callback);

    /**
     * Receives the result of an Activity started for a sign-in, tagged with the platform it
     * belongs to.
     */
    void onSNSActivityResult(SNSPlatform platform, int requestCode, int resultCode, Intent data);

    void bindAlipay(Activity activity, CNOauthCallback callback);

    void bindTaobao(Activity activity, CNOauthCallback callback);

    void openUrl(Context context, UrlParam url, CommonDataCallback callback);

    void taobaologout(Context context);
}
