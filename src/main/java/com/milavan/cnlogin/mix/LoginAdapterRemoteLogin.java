/*
 * Implements Mtop's IRemoteLogin by forwarding each call to the remote login of whichever
 * implementation LoginAdapter has selected. The lookup is repeated on every call, so a switch
 * takes effect at once.
 */
package com.milavan.cnlogin.mix;

import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.onLoginListener;

public class LoginAdapterRemoteLogin implements IRemoteLogin {
    @Override
    public void login(onLoginListener onLoginListener, boolean showLoginUI) {
        LoginAdapter.getInstance().getRemoteLoginImpl().login(onLoginListener, showLoginUI);
    }

    @Override
    public boolean isSessionValid() {
        return LoginAdapter.getInstance().getRemoteLoginImpl().isSessionValid();
    }

    @Override
    public boolean isLogining() {
        return LoginAdapter.getInstance().getRemoteLoginImpl().isLogining();
    }

    @Override
    public LoginContext getLoginContext() {
        return LoginAdapter.getInstance().getRemoteLoginImpl().getLoginContext();
    }
}
