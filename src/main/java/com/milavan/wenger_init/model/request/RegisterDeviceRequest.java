/*
 * Request model for the version 2.0 device registration call. It carries identity, location ids,
 * system and supplier details, and two extension strings.
 */
package com.milavan.wenger_init.model.request;

import com.milavan.wenger_base.network.Mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Mtop(apiName = "mtop.milavan.terminal.iot.maintenance.device.register", apiVersion = "2.0")
public class RegisterDeviceRequest implements IMTOPDataObject {
    public String deviceId;         // 设备id
    public String name;             // 设备名
    public String productCode;      // 云端产品code

    /**
     * The coordinates are strings and the region ids are boxed Long values, so any of them can be
     * left null.
     */
    public String latitude;         // 纬度
    public String longitude;        // 经度
    public Long provinceId;         // 省id
    public Long cityId;             // 市id
    public Long districtId;         // 区id
    public Long townId;             // 街道id
    public Long countryId;          // 国家id

    public String osVersion;                // 操作系统版本
    public String supplier;                 // 供应商
    public String networkSupplier;          // 网络供应商

    /**
     * RegisterDeviceSyncStep fills both extension strings with JSON text of its maps. It does this
     * after DeviceInfoRequestParser.parse, so these fields always hold that serialized output.
     */
    public String extFeature;       // 扩展字段：key-value形式
    public String extBizInfo;       // 业务扩展信息
}
