/*
 * Single callback that receives a numeric code and a message when a disconnect is reported.
 */
package com.milavan.cabinet.mqtt;

public interface MqttConnectionLostCallback {
    void onDisconnect(int code, String message);
}
