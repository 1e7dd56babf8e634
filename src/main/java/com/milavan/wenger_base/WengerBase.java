/*
 * Thin static facade that forwards setup, environment switching and identity queries to WBasic,
 * IOTAppConfig, DeviceTyper and DeviceIdentifier. Identity answers here come from DeviceTyper and
 * DeviceIdentifier, not from the BasicProvider that WBasic uses.
 */
package com.milavan.wenger_base;

import android.content.Context;

import com.milavan.wenger_base.basic.BasicProvider;
import com.milavan.wenger_base.config.IOTAppConfig;
import com.milavan.wenger_base.identifier.DeviceIdentifier;
import com.milavan.wenger_base.identifier.DeviceTyper;
import com.milavan.wenger_base.log.LogProvider;
import com.milavan.wenger_base.log.WLog;

import java.util.Map;

public class WengerBase {
    public static void init(Context c) {
        WBasic.init(c);
    }

    /**
     * Must come after init, because IOTAppConfig.changeEnvAndSave writes through the DataKeeper
     * that IOTAppConfig.init creates.
     */
    public static void changeMTOPEnv(int index) {
        IOTAppConfig.changeEnvAndSave(index);
    }

    /**
     * Does the same as WBasic.setLogProvider: a null provider leaves WLog unchanged.
     */
    public static void setLogProvider(LogProvider provider) {
        if (provider != null) {
            WLog.init(provider);
        }
    }

    public static void setBasicProvider(BasicProvider provider) {
        WBasic.setBasicProvider(provider);
    }

    public static void setProductInfo(String productCode, String productKey) {
        DeviceTyper.initDefaultProduct(productCode, productKey);
    }

    public static String getDeviceId() {
        return DeviceIdentifier.getDeviceIdentifier();
    }

    /**
     * This can differ from WBasic.getProductCode, which asks the registered BasicProvider instead.
     */
    public static String getProductCode() {
        return DeviceTyper.probeProductCode();
    }

    public static String getDeviceType() {
        return DeviceTyper.probeArkProductCode();
    }

    public static Map<String, Object> getDeviceAttribute() {
        return DeviceIdentifier.getDeviceAttribute();
    }
}
