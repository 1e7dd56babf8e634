/*
 * Request body for the device-info update API, named by @Mtop.
 */
package com.milavan.wenger_base.model;

import com.milavan.wenger_base.network.Mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Mtop(apiName = "mtop.milavan.terminal.iot.maintenance.device.updateinfo")
public class UpdateDeviceInfoRequest implements IMTOPDataObject {
    public String deviceId;
    public String extBizInfo;
}
