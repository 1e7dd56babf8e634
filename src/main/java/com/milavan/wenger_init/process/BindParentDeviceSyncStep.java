/*
 * Binds a device to a parent device in one synchronous call. run fills a BindParentDeviceRequest
 * from the constructor values, sends it with Boolean as the reply type, and wraps the reply in an
 * NRPFResult.
 */
package com.milavan.wenger_init.process;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.nrpf.NRPFResult;
import com.milavan.wenger_base.nrpf.NRPFSync;
import com.milavan.wenger_init.model.request.BindParentDeviceRequest;

public class BindParentDeviceSyncStep extends NRPFSync {
    private final static String TAG = "BindParentDeviceSyncStep";

    private String deviceId;        // 设备id
    private String productCode;     // 云端产品code
    private String parentDeviceId;  // 父设备id

    public BindParentDeviceSyncStep(String deviceId, String productCode, String parentDeviceId) {
        this.deviceId = deviceId;
        this.productCode = productCode;
        this.parentDeviceId = parentDeviceId;

        WLog.i(TAG, "入参：productCode: " + productCode + " deviceId: " + deviceId + " parentDeviceId: " + parentDeviceId);
    }

    @Override
    public <T> NRPFResult<T> run() {
        BindParentDeviceRequest request = new BindParentDeviceRequest();
        request.deviceId = deviceId;
        request.productCode = productCode;
        request.parentDeviceId = parentDeviceId;

        WLog.d(TAG, "request: " + JSON.toJSONString(request));
        HttpResponse response = HttpHelper.syncRequest(request, Boolean.class);
        // Unlike the activation steps, this logs the full response, including its data, as JSON.
        WLog.d(TAG, "response: " + JSON.toJSONString(response));

        // Only a null Boolean fails this check. A reply whose data is false still yields a success
        // result, so the Boolean must be read to tell true from false.
        if (response.isSuccess && response.data != null) {
            return NRPFResult.buildSuccessResult(response.data);
        } else {
            return NRPFResult.buildErrorResult(response.msg);
        }
    }
}
