package com.milavan.cnloginsdk.config;

import android.os.Bundle;

import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.onLoginListener;

/**
 * The MTOP login hook for more than one account ("milavan" for the CN session, anything else for the
 * login SDK's own). The MTOP client asks without naming the account; it is then the CN one.
 */
public abstract class CnMultiAccountRemoteLogin implements IRemoteLogin {
    static final String DEFAULT_ACCOUNT = "milavan";

    public abstract void login(String from, onLoginListener listener, boolean showLoginUI);

    public abstract void setSessionInvalid(Bundle bundle);

    public abstract boolean isSessionValid(String from);

    public abstract boolean isLogining(String from);

    public abstract LoginContext getLoginContext(String from);

    @Override
    public void login(onLoginListener listener, boolean showLoginUI) {
        login(DEFAULT_ACCOUNT, listener, showLoginUI);
    }

    @Override
    public boolean isSessionValid() {
        return isSessionValid(DEFAULT_ACCOUNT);
    }

    @Override
    public boolean isLogining() {
        return isLogining(DEFAULT_ACCOUNT);
    }

    @Override
    public LoginContext getLoginContext() {
        return getLoginContext(DEFAULT_ACCOUNT);
    }
}
