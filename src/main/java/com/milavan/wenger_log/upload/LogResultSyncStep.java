/*
 * Sends one result report for a request id as a synchronous step. The constructor stores the
 * device, product, request id and flags, and run builds a LogResultRequest from them. It then
 * calls HttpHelper.syncRequest and wraps either the response data or the error message in an
 * NRPFResult.
 */
package com.milavan.wenger_log.upload;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.nrpf.NRPFResult;
import com.milavan.wenger_base.nrpf.NRPFSync;

public class LogResultSyncStep extends NRPFSync {
    private static final String TAG = "ACTIONLOG|LogResultSyncStep";
    private String deviceId;
    private String productCode;
    private String requestId;
    private Boolean isSuccess;
    private Boolean isRetryable;

    public LogResultSyncStep(String deviceId, String productCode, String requestId, Boolean isSuccess, Boolean isRetryable) {
        super();
        WLog.i(TAG, "LogTaskSyncStep deviceId: " + deviceId + " productCode: " + productCode);
        this.deviceId = deviceId;
        this.productCode = productCode;
        this.requestId = requestId;
        this.isSuccess = isSuccess;
        this.isRetryable = isRetryable;
    }

    @Override
    public <T> NRPFResult<T> run() {
        LogResultRequest request = new LogResultRequest(deviceId, productCode, requestId, isSuccess, isRetryable);
        WLog.d(TAG, "request: " + JSON.toJSONString(request));
        HttpResponse<LogResultResponse> response = HttpHelper.syncRequest(request, LogResultResponse.class);
        WLog.d(TAG, "response: " + JSON.toJSONString(response));
        // Success needs both the success flag and non-null data; otherwise the response msg
        // becomes the error. The success value is the whole LogResultResponse under an unchecked
        // cast, so callers must read T as that type.
        if (response.isSuccess && response.data != null) {
            // 直接返回 data
            return (NRPFResult<T>) NRPFResult.buildSuccessResult(response.data);
        }
        return NRPFResult.buildErrorResult(response.msg);
    }
}
