/*
 * Callback pair reporting whether an MQTT action succeeded, or failed with a numeric code and a
 * message.
 */
package com.milavan.cabinet.mqtt;

public interface MqttActionCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
