/*
 * Reports a server start outcome as a plain success or error message.
 */
package com.milavan.iot.edge.network;

public interface ConnectCallback {
    void onSuccess(String msg);
    void onError(String msg);
}
