// Stand-in for the carrier number-auth SDK: hears the login token of the SIM (a TokenRet as JSON).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String info);

    void onTokenFailed(String msg);
}
