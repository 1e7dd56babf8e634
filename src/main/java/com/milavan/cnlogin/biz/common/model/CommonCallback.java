/*
 * Reports an outcome: onSuccess, or onFail with a code and message.
 */
package com.milavan.cnlogin.biz.common.model;

public interface CommonCallback {
    public void onSuccess();

    public void onFail(int ret, String msg);
}
