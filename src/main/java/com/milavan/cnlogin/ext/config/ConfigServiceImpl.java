/*
 * Reads login switches and string settings from the Orange config group "login4android",
 * converting values to boolean or int and falling back to the caller's default. Every read is
 * logged at error level and wrapped in a catch of Throwable, so a missing library or an unparsable
 * value never reaches callers. isInABTestRegion() builds on the int switch to place a device in a
 * test bucket.
 */
package com.milavan.cnlogin.ext.config;

import android.text.TextUtils;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.ConfigService;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.taobao.orange.OrangeConfig;

public class ConfigServiceImpl implements ConfigService {

    public static final String TAG = "ConfigService";

    public static final String CONFIG_GROUP_LOGIN = "login4android";

    @Override
    public boolean getSwitch(String switchName, String switchDefault) {
        // An empty name yields false even when the default is "true".
        if (TextUtils.isEmpty(switchName)) {
            return false;
        }
        try {
            String switchValue = OrangeConfig.getInstance().getConfig(
                    CONFIG_GROUP_LOGIN, switchName, switchDefault);
            LogAdapter.e(TAG, "LoginSwitch:getSwitch, switchName="+switchName+", value="+switchValue);
            // Only "true", in any letter case, gives true; any other value, including null, gives
            // false.
            return Boolean.parseBoolean(switchValue);
        } catch (Throwable e) {
            e.printStackTrace();
            LogAdapter.e(TAG, "LoginSwitch:getSwitch, switchName="+switchName, e);
        }
        return false;
    }

    @Override
    public int getSwitch(String switchName, int switchDefault) {
        // The int default travels to Orange as a string, so an absent key parses back to the same
        // number.
        if (TextUtils.isEmpty(switchName)) {
            return switchDefault;
        }
        try {
            String switchValue = OrangeConfig.getInstance().getConfig(
                    CONFIG_GROUP_LOGIN, switchName, switchDefault + "");
            LogAdapter.e(TAG, "LoginSwitch:getSwitch, switchName="+switchName+", value="+switchValue);
            // A non-numeric value throws NumberFormatException, which is caught below, so the
            // default is returned.
            return Integer.parseInt(switchValue);
        } catch (Throwable e) {
            e.printStackTrace();
            LogAdapter.e(TAG, "LoginSwitch:getSwitch, switchName="+switchName, e);
        }
        return switchDefault;
    }

    @Override
    public boolean isInABTestRegion(String abTestSwitchName, int defaultProbability) {
        // The device's utdid hash picks a stable bucket, so the same device always lands on the
        // same side of the threshold.
        String utdid = DataProviderFactory.getDataProvider().getUtdid();
        // Buckets run 0 to 9999, so the switch is in hundredths of a percent. For example, a
        // probability of 500 admits buckets 0–499, which is about 5% of devices.
        int rand = Math.abs(utdid.hashCode()) % 10000;
        return rand < getSwitch(abTestSwitchName, defaultProbability);
    }

    @Override
    public String getConfig(String configName, String configDefault) {
        if (TextUtils.isEmpty(configName)) {
            return configDefault;
        }
        try {
            // Returned as-is with no trimming or parsing; Orange supplies configDefault when the
            // key is absent.
            String configValue = OrangeConfig.getInstance().getConfig(
                    CONFIG_GROUP_LOGIN, configName, configDefault);
            LogAdapter.e(TAG, "LoginSwitch:getConfig, confighName="+configName+", value="+configValue);
            return configValue;
        } catch (Throwable e) {
            e.printStackTrace();
            LogAdapter.e(TAG, "LoginSwitch:getConfig, confighName="+configName, e);
        }
        return configDefault;
    }


}
