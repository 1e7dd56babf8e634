/*
 * Output sink used by PushLogUtils, with one method per log level, each receiving a tag and a
 * message.
 */
package com.milavan.cabinet.push;

/**
 * <p>
 * 消息推送日志接口
 * </p>
 */
public interface PushLogger {
    void v(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);
}
