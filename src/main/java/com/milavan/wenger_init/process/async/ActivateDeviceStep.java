/*
 * Activates a device on the server as one asynchronous step. The constructors only store and log
 * the inputs. run builds the request, calls HttpHelper.syncRequest expecting an
 * ActivateDeviceResponse, and returns the outcome through the NRPFASync callbacks: the response
 * data as a JSON string via setResult, or the response msg via setError. run must therefore follow
 * construction, and its outcome is seen only through that result or error.
 */
package com.milavan.wenger_init.process.async;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.nrpf.NRPFASync;
import com.milavan.wenger_init.model.request.ActivateDeviceRequest;
import com.milavan.wenger_init.model.response.ActivateDeviceResponse;

/**
 * 设备激活
 *
 */
public class ActivateDeviceStep extends NRPFASync {

    private static final String TAG = "ActivateDeviceStep";

    private String deviceId;
    private String activationCode;
    private String productCode;
    private String parentDeviceId;

    public ActivateDeviceStep(String deviceId, String activationCode, String productCode) {
        this.deviceId = deviceId;
        this.activationCode = activationCode;
        this.productCode = productCode;
        WLog.i(TAG, "入参：productCode: " + productCode + " deviceId: " + deviceId + " activationCode: " + activationCode);
    }

    /**
     * Adds parentDeviceId; with the three-argument constructor that field stays null, and run
     * copies it into the request as null.
     */
    public ActivateDeviceStep(String deviceId, String activationCode, String productCode, String parentDeviceId) {
        this.deviceId = deviceId;
        this.activationCode = activationCode;
        this.productCode = productCode;
        this.parentDeviceId = parentDeviceId;
        WLog.i(TAG, "入参：productCode: " + productCode + " deviceId: " + deviceId + " activationCode: " + activationCode + " parentDeviceId: " + parentDeviceId);
    }

    @Override
    public void run() {
        ActivateDeviceRequest requestEntity = new ActivateDeviceRequest();
        requestEntity.deviceId = deviceId;
        requestEntity.activationCode = activationCode;
        requestEntity.productCode = productCode;
        requestEntity.parentDeviceId = parentDeviceId;
        WLog.d(TAG, "request: " + JSON.toJSONString(requestEntity));

        HttpResponse httpResponse = HttpHelper.syncRequest(requestEntity, ActivateDeviceResponse.class);
        WLog.d(TAG, "response: " + JSON.toJSONString(httpResponse));

        // Success needs both the flag and non-null data; a reply flagged successful but carrying
        // no data is reported as an error with msg.
        if (httpResponse.isSuccess && httpResponse.data != null) {
            setResult(JSON.toJSONString(httpResponse.data));
        } else {
            setError(httpResponse.msg);
        }
    }
}
