/*
 * Identity provider for cabinets: the id comes from DeviceUtil, the product code is fixed to
 * "cabinet" and the secret is always empty.
 */
package com.milavan.wenger_base.basic;

import com.milavan.wenger_base.utils.DeviceUtil;

public class CabinetProvider implements BasicProvider {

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
