/*
 * Declares a logging contract with info, error, debug and warn levels, where each level takes a
 * message, a Throwable, or both.
 */
package com.milavan.cnlogin.base.utils.log;

/**
 * 日志代理层
 */
public interface LoggerProxy {

    void i(String tag, String msg);
    void i(String tag, String msg, Throwable tb);
    void i(String tag, Throwable tb);
    void e(String tag, String msg, Throwable tb);
    void e(String tag, String msg);
    void e(String tag, Throwable tb);
    void d(String tag, String msg);
    void d(String tag, String msg, Throwable tb);
    void d(String tag, Throwable tb);
    void w(String tag, String msg, Throwable tb);
    void w(String tag, String msg);
    void w(String tag, Throwable tb);




}
