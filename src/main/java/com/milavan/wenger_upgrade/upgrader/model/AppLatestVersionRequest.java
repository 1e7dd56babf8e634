/*
 * Holds the parameters of a latest-version query, with the remote API name given by the @Mtop
 * annotation; each public field is one request parameter.
 */
package com.milavan.wenger_upgrade.upgrader.model;

import com.milavan.wenger_base.network.Mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Mtop(apiName = "mtop.milavan.iot.device.app.getAppLatestVersionForPistol")
public class AppLatestVersionRequest implements IMTOPDataObject {

    public String appId;
    public String productCode;
    /**
     * 设备id
     */
    public String deviceId;

    /**
     * 版本号
     */
    public String appVersion;



}
