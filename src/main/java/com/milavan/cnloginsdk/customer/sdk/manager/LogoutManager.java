/*
 * Logout goes through CNSDKConfig.logout with null for the last two arguments.
 */
package com.milavan.cnloginsdk.customer.sdk.manager;

import android.content.Context;

import com.milavan.cnloginsdk.config.CNSDKConfig;

/**
 * 老登录SDK的退出登录：退出Havana登录，清除老登录SDK的会话并通知服务端，广播CN_NOTIFY_LOGOUT。
 */
public class LogoutManager {

    public static void logout(Context context) {
        CNSDKConfig.logout(context, null, null);
    }
}
