/*
 * Request model for registering a device by id, name and product code. It shares its API name with
 * RegisterDeviceRequest but is tagged as version 3.0.
 */
package com.milavan.wenger_init.model.request;

import com.milavan.wenger_base.network.Mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Mtop(apiName = "mtop.milavan.terminal.iot.maintenance.device.register", apiVersion = "3.0")
public class AutoRegisterDeviceRequest implements IMTOPDataObject {
    public String deviceId;         // 设备id
    public String name;             // 设备名
    public String productCode;      // 云端产品code
}
