/*
 * Binds a sub-device found behind a gateway (alarm switch, smoke sensor) to this station.
 */
package com.milavan.wenger_wsc.model;

import com.milavan.wenger_base.network.Mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Mtop(apiName = "mtop.milavan.terminal.iot.maintenance.device.bindDevice")
public class BindDeviceRequest implements IMTOPDataObject {
    public String deviceToken;  // 子设备id
    public int deviceType;      // 设备类型
    public String category;     // 设备类别
    public String name;         // 设备名称

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }
}
