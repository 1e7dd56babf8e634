/*
 * Request body that LogTaskSyncStep sends to fetch the task list for a device and product; the
 * Mtop annotation names the target API.
 */
package com.milavan.wenger_log.upload;

import com.milavan.wenger_base.network.Mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Mtop(apiName = "mtop.milavan.terminal.iot.xone.operate.queryinstructions")
public class LogTaskRequest implements IMTOPDataObject {
    public String deviceId;
    public String productCode;

    public LogTaskRequest(String deviceId, String productCode) {
        this.deviceId = deviceId;
        this.productCode = productCode;
    }
}
