/*
 * Callback pair reporting whether a connection attempt succeeded, or failed with a numeric code
 * and a message.
 */
package com.milavan.cabinet.mqtt;

public interface MqttConnectionCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
