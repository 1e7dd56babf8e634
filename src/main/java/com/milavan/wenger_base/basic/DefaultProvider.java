/*
 * WBasic's fallback provider; it returns the same values as CabinetProvider: the DeviceUtil id,
 * "cabinet" and an empty secret.
 */
package com.milavan.wenger_base.basic;

import com.milavan.wenger_base.utils.DeviceUtil;

public class DefaultProvider implements BasicProvider {

    @Override
    public String getUniqueId() {
        return DeviceUtil.getDeviceID();
    }

    @Override
    public String getProductCode() {
        return "cabinet";
    }

    @Override
    public String getUniqueSecret() {
        return "";
    }
}
