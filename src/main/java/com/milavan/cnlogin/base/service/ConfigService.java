/*
 * Looks up string, boolean and int values by key, each with a default from the caller, and checks
 * whether a range falls in an A/B test group.
 */
package com.milavan.cnlogin.base.service;

/**
 * 配置服务接口
 */
public interface ConfigService {

    String getConfig(String key, String defaultValue);

    /**
     * The default for this boolean switch is passed as a String.
     */
    boolean getSwitch(String key, String defaultValue);

    int getSwitch(String key, int defaultValue);

    // 是否为 AB 测试的分组
    boolean isInABTestRegion(String rangeName, int range);
}
