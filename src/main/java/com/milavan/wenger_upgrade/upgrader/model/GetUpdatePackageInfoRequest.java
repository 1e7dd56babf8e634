/*
 * Holds the request parameters for fetching an update package's details, with the remote API name
 * given by the @Mtop annotation.
 */
package com.milavan.wenger_upgrade.upgrader.model;

import com.milavan.wenger_base.network.Mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Mtop(apiName = "mtop.milavan.terminal.iot.maintenance.device.plan.getpackageinfo")
public class GetUpdatePackageInfoRequest implements IMTOPDataObject {

    /**
     * 包版本id
     */
    public long appPackageId;

    /**
     * APP类型：0软件,1驱动，2固件，3ROM
     */
    public int appType;

    /**
     * Appid
     */
    public String appId;

    public String appVersion;

    /**
     * Leaves appPackageId and appType at 0 and both strings null, for filling fields one by one.
     */
    public GetUpdatePackageInfoRequest() {

    }

    /**
     * Sets the package id, type code and app identity; appType takes the codes 0 to 3 listed on
     * the field.
     */
    public GetUpdatePackageInfoRequest(String deviceId, long appPackageId, int appType, String appId, String appVersion) {


        this.appPackageId = appPackageId;
        this.appType = appType;
        this.appId = appId;
        this.appVersion = appVersion;
    }
}
