// Stand-in for the AliUser login SDK's auto-login callback.
package com.ali.user.mobile.model;

public interface AutoLoginCallback {
    void onSuccess();

    void onBizFail(int errorCode, String errorMsg);

    void onNetworkError();
}
