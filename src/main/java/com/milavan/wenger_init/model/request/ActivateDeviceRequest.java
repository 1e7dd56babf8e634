/*
 * Request model for the device activation call: it sends a device id with its activation code and
 * product code, and can also name a parent device.
 */
package com.milavan.wenger_init.model.request;

import com.milavan.wenger_base.network.Mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Mtop(apiName = "mtop.milavan.terminal.iot.maintenance.device.activateDevice", apiVersion = "2.0")
public class ActivateDeviceRequest implements IMTOPDataObject {
    public String deviceId;         // 设备id
    public String activationCode;   // 激活码
    public String productCode;      // 云端产品code
    public String parentDeviceId;   // [可选]父设备id

    public String extBizInfo;       // 业务扩展信息
}
