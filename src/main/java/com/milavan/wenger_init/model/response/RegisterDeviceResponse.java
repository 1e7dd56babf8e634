/*
 * Data object for the device-registration response, holding only the activation code behind a
 * getter and setter pair.
 */
package com.milavan.wenger_init.model.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RegisterDeviceResponse implements IMTOPDataObject {
    private String activationCode;  // 设备激活码

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }
}
