/*
 * Generic login result: typed data on success, an int code and message otherwise.
 */
package com.milavan.cnloginsdk.network.callback;

public interface CnLoginCallback<T> {
    void onSuccess(T data);

    void onFailure(int errorCode, String errorMessage);
}
