/*
 * Response model that holds the device secret returned by activation. AutoRegisterDeviceSyncStep
 * also reads its reply into this type.
 */
package com.milavan.wenger_init.model.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ActivateDeviceResponse implements IMTOPDataObject {
    private String deviceSecret;    // 设备密钥

    public String getDeviceSecret() {
        return deviceSecret;
    }

    public void setDeviceSecret(String deviceSecret) {
        this.deviceSecret = deviceSecret;
    }
}
