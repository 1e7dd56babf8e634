/*
 * A typed value on success, or an int code and message; ActivateAccount forwards both.
 */
package com.milavan.cnloginsdk.network.callback;

public interface CNCommonCallBack<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorMessage);
}
