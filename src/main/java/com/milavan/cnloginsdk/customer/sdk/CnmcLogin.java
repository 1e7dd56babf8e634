/*
 * Starts the old SDK's login through LoginManager and turns its three outcomes into local
 * broadcasts whose action is the notification constant's name. Session checks pass through to
 * CNLoginManager. Receivers must register with the local broadcast manager to hear these
 * broadcasts.
 */
package com.milavan.cnloginsdk.customer.sdk;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.enums.CnmNotificationEnum;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.customer.sdk.config.CnmcConfig;
import com.milavan.cnloginsdk.customer.sdk.manager.LoginManager;
import com.taobao.tao.remotebusiness.login.onLoginListener;

/**
 * 老登录SDK的会话检查与登录入口。
 */
public class CnmcLogin {

    public static boolean checkSessionValid() {
        return CNLoginManager.checkCnSessionValid();
    }

    /**
     * 老登录SDK的整个登录结束后（选完公司、升级完成或跳过）才回调，结果以与新登录SDK相同的登录通知广播出去。
     */
    public static void login() {
        LoginManager.getInstance().login(new onLoginListener() {
            @Override
            public void onLoginSuccess() {
                sendNotification(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS);
            }

            @Override
            public void onLoginFail() {
                sendNotification(CnmNotificationEnum.CNM_NOTIFY_LOGIN_FAILED);
            }

            @Override
            public void onLoginCancel() {
                sendNotification(CnmNotificationEnum.CNM_NOTIFY_LOGIN_CANCEL);
            }
        });
    }

    private static void sendNotification(CnmNotificationEnum notification) {
        // The context comes from CnmcConfig, so CnmcConfig.init has to run first to supply it. The
        // action string is the enum name.
        LocalBroadcastManager.getInstance(CnmcConfig.getContext()).sendBroadcast(new Intent(notification.name()));
    }
}
