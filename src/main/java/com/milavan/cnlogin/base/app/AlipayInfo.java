package com.milavan.cnlogin.base.app;

/**
 * Alipay device information for the login requests. The Alipay device-id SDK is not part of this
 * build, so init only marks the information as read.
 */
public class AlipayInfo {

    private static final AlipayInfo INSTANCE = new AlipayInfo();

    private volatile boolean initialized;

    public static AlipayInfo getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
