/*
 * Answers MTOP's login questions from the old SDK. Login starts LoginManager's login, session
 * validity goes to CNLoginManager, and the running state is LoginManager's flag.
 */
package com.milavan.cnloginsdk.customer.sdk.manager;

import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.network.responseData.CnUserInfo;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.onLoginListener;

/**
 * 老登录SDK的MTOP登录接口：会话取自CNSessionManager里老登录SDK的会话，需要登录时经老登录SDK登录。
 */
public class MtopLoginRemoteImpl implements IRemoteLogin {

    @Override
    public void login(onLoginListener listener, boolean needAlert) {
        LoginManager.getInstance().login(listener);
    }

    @Override
    public boolean isSessionValid() {
        return CNLoginManager.checkCnSessionValid();
    }

    @Override
    public boolean isLogining() {
        return LoginManager.getInstance().isLogin();
    }

    @Override
    public LoginContext getLoginContext() {
        // A new context is built on every call, so later session changes do not show in one that
        // was already returned.
        LoginContext loginContext = new LoginContext();
        CnUserInfo cnUserInfo = CNLoginManager.getCnUserInfo();
        if (cnUserInfo != null) {
            loginContext.nickname = cnUserInfo.getName();
        }
        loginContext.sid = CNLoginManager.getCnSid();
        Long accountId = CNLoginManager.getCnAccountId();
        // userId is left unset when there is no account id; for example, id 42 becomes "42".
        if (accountId != null) {
            loginContext.userId = String.valueOf(accountId);
        }
        return loginContext;
    }
}
