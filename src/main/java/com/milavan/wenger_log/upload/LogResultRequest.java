/*
 * Request body that LogResultSyncStep sends through HttpHelper to report a task's outcome by
 * request id; the Mtop annotation names the API it targets.
 */
package com.milavan.wenger_log.upload;

import com.milavan.wenger_base.network.Mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Mtop(apiName = "mtop.milavan.terminal.iot.xone.operate.reportresult")
public class LogResultRequest implements IMTOPDataObject {
    public String deviceId;
    public String productCode;
    public String requestId;
    public Boolean isSuccess;
    public Boolean isRetryable; // 建议重试

    /**
     * Stores each argument unchanged; the flags are boxed Booleans, so null is accepted and sent
     * as given.
     */
    public LogResultRequest(String deviceId, String productCode, String requestId, Boolean isSuccess, Boolean isRetryable) {
        this.deviceId = deviceId;
        this.productCode = productCode;
        this.requestId = requestId;
        this.isSuccess = isSuccess;
        this.isRetryable = isRetryable;
    }
}
