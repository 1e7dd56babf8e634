/*
 * Runs device activation as a synchronous step. It copies the constructor arguments into an
 * ActivateDeviceRequest and sends it through HttpHelper.syncRequest with ActivateDeviceResponse as
 * the reply type. It then turns the reply into an NRPFResult, success or error. The activation
 * code is stored in this object but is left out of both constructor log lines.
 */
package com.milavan.wenger_init.process;

import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.nrpf.NRPFResult;
import com.milavan.wenger_base.nrpf.NRPFSync;
import com.milavan.wenger_init.model.request.ActivateDeviceRequest;
import com.milavan.wenger_init.model.response.ActivateDeviceResponse;

public class ActivateDeviceSyncStep extends NRPFSync {
    private final static String TAG = "ActivateDeviceSyncStep";

    private String deviceId;        // 设备id
    private String activationCode;  // 激活码
    private String productCode;     // 云端产品code
    private String parentDeviceId;  // [可选]父设备id

    /**
     * Without a parent, parentDeviceId stays null, and run copies that null into the request.
     */
    public ActivateDeviceSyncStep(String deviceId, String activationCode, String productCode) {
        this.deviceId = deviceId;
        this.activationCode = activationCode;
        this.productCode = productCode;

        WLog.i(TAG, "入参：productCode: " + productCode + " deviceId: " + deviceId);
    }

    public ActivateDeviceSyncStep(String deviceId, String activationCode, String productCode, String parentDeviceId) {
        this.deviceId = deviceId;
        this.activationCode = activationCode;
        this.productCode = productCode;
        this.parentDeviceId = parentDeviceId;

        WLog.i(TAG, "入参：productCode: " + productCode + " deviceId: " + deviceId
                + " parentDeviceId: " + parentDeviceId);
    }

    @Override
    public <T> NRPFResult<T> run() {
        ActivateDeviceRequest request = new ActivateDeviceRequest();
        request.deviceId = deviceId;
        request.activationCode = activationCode;
        request.productCode = productCode;
        request.parentDeviceId = parentDeviceId;

        // 激活码和设备密钥不写入日志
        WLog.d(TAG, "request: productCode: " + request.productCode + " deviceId: " + request.deviceId
                + " parentDeviceId: " + request.parentDeviceId);
        HttpResponse response = HttpHelper.syncRequest(request, ActivateDeviceResponse.class);
        WLog.d(TAG, "response: isSuccess: " + response.isSuccess + " msg: " + response.msg);

        // Success needs both the success flag and non-null data. A reply flagged successful but
        // carrying no data is reported as an error holding response.msg.
        if (response.isSuccess && response.data != null) {
            return NRPFResult.buildSuccessResult(response.data);
        } else {
            return NRPFResult.buildErrorResult(response.msg);
        }
    }
}
