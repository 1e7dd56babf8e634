// Stand-in for the MTOP remote-business SDK: what a login hook reports back when the SDK asked it to log in.
package com.taobao.tao.remotebusiness.login;

public interface onLoginListener {

    void onLoginSuccess();

    void onLoginFail();

    void onLoginCancel();
}
