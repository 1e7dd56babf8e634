/*
 * Identity provider built on device probing: the id comes from DeviceIdentifier, the product code
 * from DeviceTyper, and the secret is always empty.
 */
package com.milavan.wenger_base.basic;

import com.milavan.wenger_base.identifier.DeviceIdentifier;
import com.milavan.wenger_base.identifier.DeviceTyper;

public class AutoRegisterProvider implements BasicProvider {
    @Override
    public String getUniqueId() {
        return DeviceIdentifier.getDeviceIdentifier();
    }

    @Override
    public String getProductCode() {
        return DeviceTyper.probeProductCode();
    }

    @Override
    public String getUniqueSecret() {
        return "";
    }
}
