/*
 * Only keeps the Context it is constructed with; the class has no methods that read it.
 */
package com.milavan.android.updatemanager.log;

import android.content.Context;

/**
 * 升级服务的日志代理，注册到 ServiceProxyFactory
 */
public class LoggerServiceProxy {

    private final Context context;

    public LoggerServiceProxy(Context context) {
        this.context = context;
    }
}
