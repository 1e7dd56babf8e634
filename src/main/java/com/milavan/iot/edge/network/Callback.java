/*
 * Result callback: a typed payload on success, or an error code and message.
 */
package com.milavan.iot.edge.network;

public interface Callback<T> {
    void onSuccess(T object);
    void onError(String errorCode, String errorMsg);
}
