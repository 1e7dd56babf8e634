/*
 * Reports whether a device update or bind finished, or its error text.
 */
package com.milavan.wenger_init.manager;

public interface OnUpdateInfoListener {

    void onSuccess();

    void onError(String errorMessage);
}
