// Stand-in for the MTOP remote-business SDK: the app's login hook, asked to log in when a call's session is invalid.
package com.taobao.tao.remotebusiness.login;

public interface IRemoteLogin {

    void login(onLoginListener listener, boolean showLoginUI);

    boolean isSessionValid();

    boolean isLogining();

    /** The current session (sid, userId), or null when there is none. */
    LoginContext getLoginContext();
}
