/*
 * Static facade over the SNSService that ServiceFactory returns; it is looked up again on every
 * call, so a service registered later is used by the next call. Each method gets the service and
 * passes its arguments on unchanged. When no service is registered, an error is logged. Then each
 * method that takes a callback fails that callback with code -1 and message "no sns service", and
 * the others just return.
 */
package com.milavan.cnlogin.base.service.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.basic.CommonDataCallback;
import com.milavan.cnlogin.base.service.login.UrlParam;
import com.milavan.cnlogin.base.utils.log.LogAdapter;

/**
 * Hands the SDK's third-party calls to the registered SNSService; without one (the bind module
 * not started) the calls report a failure or do nothing.
 */
public class SNSServiceAdapter {

    private static final String TAG = "SNSServiceAdapter";
    /**
     * Error code given to callbacks when the lookup finds no registered service.
     */
    private static final int NO_SERVICE = -1;

    /**
     * Looks the service up afresh each time and logs when it is missing, so every adapter call
     * made without a service leaves one error log line.
     */
    private static SNSService service() {
        SNSService service = ServiceFactory.getService(SNSService.class);
        if (service == null) {
            LogAdapter.e(TAG, "SNSService is not registered");
        }
        return service;
    }

    public static void alipayLogin(Activity activity) {
        SNSService service = service();
        if (service != null) {
            service.alipayLogin(activity);
        }
    }

    public static void taobaoLogin(Activity activity) {
        SNSService service = service();
        if (service != null) {
            service.taobaoLogin(activity);
        }
    }

    public static void taobaoAuth(Activity activity, CNOauthCallback callback) {
        SNSService service = service();
        if (service != null) {
            service.taobaoAuth(activity, callback);
        } else if (callback != null) {
            // The first argument names the operation that was asked for, so one callback shared by
            // several calls can tell which one failed.
            callback.onFail("taobaoAuth", NO_SERVICE, "no sns service");
        }
    }

    public static void onSNSActivityResult(SNSPlatform platform, int requestCode, int resultCode, Intent data) {
        SNSService service = service();
        if (service != null) {
            service.onSNSActivityResult(platform, requestCode, resultCode, data);
        }
    }

    public static void bindAlipay(Activity activity, CNOauthCallback callback) {
        SNSService service = service();
        if (service != null) {
            service.bindAlipay(activity, callback);
        } else if (callback != null) {
            callback.onFail("bindAlipay", NO_SERVICE, "no sns service");
        }
    }

    public static void bindTaobao(Activity activity, CNOauthCallback callback) {
        SNSService service = service();
        if (service != null) {
            service.bindTaobao(activity, callback);
        } else if (callback != null) {
            callback.onFail("bindTaobao", NO_SERVICE, "no sns service");
        }
    }

    public static void openUrl(Context context, UrlParam url, CommonDataCallback callback) {
        SNSService service = service();
        if (service != null) {
            service.openUrl(context, url, callback);
        } else if (callback != null) {
            // CommonDataCallback's onFail takes no operation name, only the code and the message.
            callback.onFail(NO_SERVICE, "no sns service");
        }
    }

    public static void taobaologout(Context context) {
        SNSService service = service();
        if (service != null) {
            service.taobaologout(context);
        }
    }
}
