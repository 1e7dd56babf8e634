package com.milavan.cnloginsdk.customer.sdk;

import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.customer.sdk.config.CnmcConfig;
import com.milavan.cnloginsdk.network.callback.CnLoginCallback;

/**
 * 老登录SDK的会话检查与登录入口。
 */
public class CnmcLogin {

    public static boolean checkSessionValid() {
        return CNLoginManager.checkCnSessionValid();
    }

    public static void login() {
        // 结果由老登录SDK的登录广播告知，这里只等登录结束
        CNLoginManager.login(CnmcConfig.getContext(), new CnLoginCallback<String>() {
            @Override
            public void onSuccess(String sid) {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }
        });
    }
}
