/*
 * A logging sink with debug, info, warn and error levels. Each level takes a message, a message
 * with a throwable, or a throwable alone.
 */
package com.milavan.cnlogin.base.service;

public interface LogService {

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable e);

    void d(String tag, Throwable e);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable e);

    void i(String tag, Throwable e);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable e);

    void w(String tag, Throwable e);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable e);

    void e(String tag, Throwable e);


}
