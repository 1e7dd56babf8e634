/*
 * Output sink used by MqttLogUtils, with one method per log level, each receiving a tag and a
 * message.
 */
package com.milavan.cabinet.mqtt;

/**
 * <p>
 * MQTT日志接口
 * </p>
 */
public interface MqttLogger {
    void v(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);
}
