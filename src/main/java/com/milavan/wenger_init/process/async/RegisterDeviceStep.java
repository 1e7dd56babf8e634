/*
 * Registers a device with the server as an asynchronous step. run copies deviceId, name and
 * productCode into a RegisterDeviceRequest and sends it synchronously via HttpHelper. It then
 * reports either the response data as JSON through setResult or the response msg through setError.
 */
package com.milavan.wenger_init.process.async;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.nrpf.NRPFASync;
import com.milavan.wenger_init.model.request.RegisterDeviceRequest;
import com.milavan.wenger_init.model.response.RegisterDeviceResponse;

/**
 * 设备注册
 *
 */
public class RegisterDeviceStep extends NRPFASync {

    private static final String TAG = "RegisterDeviceStep";

    private String deviceId;
    private String name;
    private String productCode;

    public RegisterDeviceStep(String deviceId, String name, String productCode) {
        this.deviceId = deviceId;
        this.name = name;
        this.productCode = productCode;
        WLog.i(TAG, "入参：productCode: " + productCode + " deviceId: " + deviceId + " name: " + name);
    }

    @Override
    public void run() {
        // Only these three fields are filled; the supplier, OS and location fields that
        // DeviceInfoRequestParser can set on this request type stay at their defaults here.
        RegisterDeviceRequest requestEntity = new RegisterDeviceRequest();
        requestEntity.deviceId = deviceId;
        requestEntity.name = name;
        requestEntity.productCode = productCode;
        WLog.d(TAG, "request: " + JSON.toJSONString(requestEntity));

        HttpResponse httpResponse = HttpHelper.syncRequest(requestEntity, RegisterDeviceResponse.class);
        WLog.d(TAG, "response: " + JSON.toJSONString(httpResponse));

        // A successful flag with null data still counts as failure.
        if (httpResponse.isSuccess && httpResponse.data != null) {
            setResult(JSON.toJSONString(httpResponse.data));
        } else {
            setError(httpResponse.msg);
        }
    }
}
