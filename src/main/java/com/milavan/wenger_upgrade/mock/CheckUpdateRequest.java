/*
 * Carries the device, product, package and version fields of an app version check call, and the
 * @Mtop annotation binds it to its API name.
 */
package com.milavan.wenger_upgrade.mock;

import com.milavan.wenger_base.network.Mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Mtop(apiName = "mtop.milavan.terminal.iot.maintenance.device.app.version.check")
public class CheckUpdateRequest implements IMTOPDataObject {

    public String deviceId;

    public String productCode;

    public String packageName;

    public String version;
}
