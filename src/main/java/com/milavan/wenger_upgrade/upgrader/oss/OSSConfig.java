/*
 * Client settings with fixed defaults and no setters: 15,000 ms connection and socket timeouts,
 * five concurrent requests and two retries on error. getDefaultConfig returns a new instance on
 * every call.
 */
package com.milavan.wenger_upgrade.upgrader.oss;

/**
 * OSS 客户端配置
 */
public class OSSConfig {
    private int connectionTimeout = 15 * 1000;
    private int socketTimeout = 15 * 1000;
    private int maxConcurrentRequest = 5;
    private int maxErrorRetry = 2;

    public static OSSConfig getDefaultConfig() {
        return new OSSConfig();
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public int getMaxConcurrentRequest() {
        return maxConcurrentRequest;
    }

    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }
}
