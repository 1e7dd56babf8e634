// Stand-in for the AliUser login SDK's fingerprint login service: keeps whether fingerprint login is set for the
// logged-in account; the fingerprint token login itself is a sign-in service that is not rebuilt and answers an error.
package com.ali.user.mobile.login.service.impl;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.taobao.login4android.Login;

public class FingerprintLoginServiceImpl {
    private static final FingerprintLoginServiceImpl INSTANCE = new FingerprintLoginServiceImpl();
    private volatile boolean enabled;

    public static FingerprintLoginServiceImpl getInstance() {
        return INSTANCE;
    }

    public String getShowLoginId() {
        return Login.getNick();
    }

    public void openFingerprintLoginSet() {
        enabled = true;
    }

    public void disableFingerprintLogin() {
        enabled = false;
    }

    public void loginByFingerprintToken(LoginParam loginParam, RpcRequestCallback callback) {
        RpcResponse response = new RpcResponse();
        response.code = -1;
        response.message = enabled ? "fingerprint token login is not available" : "fingerprint login is not set";
        callback.onError(response);
    }
}
