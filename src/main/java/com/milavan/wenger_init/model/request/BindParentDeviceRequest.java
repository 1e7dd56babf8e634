/*
 * Request model that links a device, together with its product code, to a parent device id. Its
 * annotation gives no API version.
 */
package com.milavan.wenger_init.model.request;

import com.milavan.wenger_base.network.Mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Mtop(apiName = "mtop.milavan.terminal.iot.maintenance.device.bindParentDevice")
public class BindParentDeviceRequest implements IMTOPDataObject {
    public String deviceId;         // 设备id
    public String productCode;      // 云端产品code
    public String parentDeviceId;   // 父设备id
}
