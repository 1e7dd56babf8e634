/*
 * Fetches the task list for one device and product as a synchronous step. The constructor stores
 * both ids, and run builds a LogTaskRequest from them. It then calls HttpHelper.syncRequest and
 * wraps either the LogTaskResponse or the error message in an NRPFResult.
 */
package com.milavan.wenger_log.upload;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.nrpf.NRPFResult;
import com.milavan.wenger_base.nrpf.NRPFSync;

public class LogTaskSyncStep extends NRPFSync {
    private static final String TAG = "ACTIONLOG|LogTaskSyncStep";
    private String deviceId;
    private String productCode;

    public LogTaskSyncStep(String deviceId, String productCode) {
        super();
        WLog.i(TAG, "LogTaskSyncStep deviceId: " + deviceId + " productCode: " + productCode);
        this.deviceId = deviceId;
        this.productCode = productCode;
    }

    @Override
    public <T> NRPFResult<T> run() {
        LogTaskRequest request = new LogTaskRequest(deviceId, productCode);
        WLog.d(TAG, "request: " + JSON.toJSONString(request));
        HttpResponse<LogTaskResponse> response = HttpHelper.syncRequest(request, LogTaskResponse.class);
        WLog.d(TAG, "response: " + JSON.toJSONString(response));
        // A success flag without data counts as failure and returns the response msg. The success
        // result carries the whole LogTaskResponse under an unchecked cast, so callers must read T
        // as that type.
        if (response.isSuccess && response.data != null) {
            // 直接返回 data
            return (NRPFResult<T>) NRPFResult.buildSuccessResult(response.data);
        }
        return NRPFResult.buildErrorResult(response.msg);
    }
}
