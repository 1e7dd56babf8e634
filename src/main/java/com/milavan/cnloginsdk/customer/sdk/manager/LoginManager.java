/*
 * Tracks whether a login is running with a volatile flag. Login sets the flag before calling
 * CNLoginManager and each outcome clears it, so MtopLoginRemoteImpl can report it. Failures are
 * split by error code into cancel and fail.
 */
package com.milavan.cnloginsdk.customer.sdk.manager;

import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.customer.sdk.config.CnmcConfig;
import com.milavan.cnloginsdk.network.callback.CnLoginCallback;
import com.taobao.tao.remotebusiness.login.onLoginListener;

/**
 * 老登录SDK的登录（应用的登录与MTOP拉起的登录）：经CNLoginManager登录（已在登录时只追加回调），整个登录结束后通知监听。
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private volatile boolean isLogin = false;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * 退出登录时结束登录中的状态
     */
    public void resetIsLogin() {
        isLogin = false;
    }

    public void login(final onLoginListener listener) {
        // The flag is set before the call, so a check made during the login already sees it. A
        // second login call sets it again without waiting.
        isLogin = true;
        CNLoginManager.login(CnmcConfig.getContext(), new CnLoginCallback<String>() {
            @Override
            public void onSuccess(String sid) {
                isLogin = false;
                if (listener != null) {
                    listener.onLoginSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                isLogin = false;
                // The flag is cleared even when there is no listener, which is why the clear comes
                // first.
                if (listener == null) {
                    return;
                }
                // 186011：用户取消登录
                if (errorCode == 186011) {
                    listener.onLoginCancel();
                } else {
                    listener.onLoginFail();
                }
            }
        });
    }
}
