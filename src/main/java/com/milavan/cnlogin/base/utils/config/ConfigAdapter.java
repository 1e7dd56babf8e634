/*
 * Reads feature switches and config strings from the registered ConfigService. When no service is
 * registered, it logs a warning through LogAdapter and returns the caller's default.
 * isInABTestRegion places the device in a bucket from its utdid hash and compares that bucket
 * against an integer switch.
 */
package com.milavan.cnlogin.base.utils.config;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.ConfigService;
import com.milavan.cnlogin.base.utils.log.LogAdapter;

/**
 * 配置抽象层
 */
public class ConfigAdapter {

    private static final String TAG = "ConfigAdapter";


    public static boolean getSwitch(String owner, boolean defaultValue) {
        if (ServiceFactory.getService(ConfigService.class) != null) {
            // The boolean default is passed on in string form, "true" or "false".
            return ServiceFactory.getService(ConfigService.class).getSwitch(owner, defaultValue + "");
        } else {
            LogAdapter.w(TAG, "service is null");
        }
        return defaultValue;
    }

    public static int getSwitch(String owner, int defaultValue) {
        if (ServiceFactory.getService(ConfigService.class) != null) {
            return ServiceFactory.getService(ConfigService.class).getSwitch(owner, defaultValue);
        } else {
            LogAdapter.w(TAG, "service is null");
        }
        return defaultValue;
    }

    public static boolean isInABTestRegion(String key, int defaultValue) {
        String utdid = DataProviderFactory.getDataProvider().getUtdid();

        // The bucket is normally in 0 to 9999; for example, a hash of 123456 gives bucket 3456.
        int ret = Math.abs(utdid.hashCode()) % 10000;
        // The switch works as parts per 10000: a limit of 5000 admits bucket 3456, a limit of 0
        // admits no bucket in that range, and 10000 admits all of them.
        int limit = getSwitch(key, defaultValue);
        return ret < limit;
    }

    public static String getConfig(String owner, String defaultValue) {
        if (ServiceFactory.getService(ConfigService.class) != null) {
            return ServiceFactory.getService(ConfigService.class).getConfig(owner, defaultValue);
        } else {
            LogAdapter.w(TAG, "service is null");
        }
        return defaultValue;
    }
}
