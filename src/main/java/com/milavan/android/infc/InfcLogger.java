/*
 * InfcLogger is the pluggable sink for log output, with one method per level, each taking a tag
 * and a message.
 */
package com.milavan.android.infc;

public interface InfcLogger {

    void v(String tag, String log);

    void d(String tag, String log);

    void i(String tag, String log);

    void w(String tag, String log);

    void e(String tag, String log);
}
