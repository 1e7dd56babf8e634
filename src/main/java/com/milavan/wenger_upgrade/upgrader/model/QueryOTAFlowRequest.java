/*
 * Request body tagged with an Mtop API name; it carries the app id, current app version, device id
 * and product code, each null until assigned.
 */
package com.milavan.wenger_upgrade.upgrader.model;

import com.milavan.wenger_base.network.Mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Mtop(apiName = "mtop.milavan.terminal.iot.xone.ota.queryotaflow")
public class QueryOTAFlowRequest implements IMTOPDataObject {
    /**
     * 应用 ID
     */
    public String appId;

    /**
     * 当前应用版本号
     */
    public String currentAppVersion;

    public String deviceId;
    public String productCode;
}
