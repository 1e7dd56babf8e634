/*
 * Reports a registration's device ID and secret, or an error text.
 */
package com.milavan.wenger_init.manager;

public interface OnRegisterListener {

    void onSuccess(String deviceId, String deviceSecret);

    void onError(String errorMessage);
}
