/*
 * Callback pair through which both MQTT channels report connection success and loss.
 */
package com.milavan.wenger_init.channel;

/**
 * @Description : MQTT通道连接回调
 */
public interface MQTTConnectListener {

    void onConnected(String msg);

    void onDisConnected(String msg);
}
