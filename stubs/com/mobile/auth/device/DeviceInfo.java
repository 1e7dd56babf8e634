// Stand-in for the number-auth SDK's device/carrier info: the carrier config values come from the system properties
// mobile.auth.config.value and mobile.auth.config.text (unset: none, as on a phone without a carrier config).
package com.mobile.auth.device;

public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getConfigValue(boolean refresh) {
        return System.getProperty("mobile.auth.config.value");
    }

    public static String getConfigText() {
        return System.getProperty("mobile.auth.config.text");
    }
}
