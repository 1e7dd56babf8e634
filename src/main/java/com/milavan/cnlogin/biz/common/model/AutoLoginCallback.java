/*
 * Reports the auto-login result, separating business failures from network errors.
 */
package com.milavan.cnlogin.biz.common.model;

public interface AutoLoginCallback {
    void onSuccess();

    void onBizFail(int code,String msg);

    void onNetworkError();
}
