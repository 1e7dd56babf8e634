/*
 * Generic result whose failure carries a string code instead of an int.
 */
package com.milavan.cnloginsdk.network.callback;

public interface CommonCallBack<T> {
    void onSuccess(T data);

    void onFailure(String code, String error);
}
