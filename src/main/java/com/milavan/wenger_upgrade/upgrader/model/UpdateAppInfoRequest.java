/*
 * Request body tagged with an Mtop API name; it holds a device id, a product code and the whole
 * app list as a single String.
 */
package com.milavan.wenger_upgrade.upgrader.model;

import com.milavan.wenger_base.network.Mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Mtop(apiName = "mtop.milavan.terminal.iot.maintenance.device.updateapp")
public class UpdateAppInfoRequest implements IMTOPDataObject {

    /**
     * iot deviceId
     */
    public String deviceId;

    /**
     * 设备类型编码
     */
    public String productCode;

    /**
     * 应用列表
     */
    public String appList;
}
