/*
 * Defines the sink that LogAdapter forwards to: five log levels, an error variant that takes a
 * Throwable, and a write to a named file.
 */
package com.milavan.iot.edge.common.log;

public interface IOTLogger {
    void v(String tag, String msg);
    void d(String tag, String msg);
    void i(String tag, String msg);
    void w(String tag, String msg);
    void e(String tag, String msg);
    void e(String tag, Throwable throwable);
    void writeFile(String tag, String fileName, String content);
}
