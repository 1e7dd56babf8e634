package com.milavan.cnlogin.base.service.sim;

/**
 * Hears the carrier token of the SIM for a one-key login or register.
 */
public interface NumAuthTokenCallback {

    void onGetAuthTokenSuccess(String authToken);

    void onGetAuthTokenFail(int code, String message);
}
