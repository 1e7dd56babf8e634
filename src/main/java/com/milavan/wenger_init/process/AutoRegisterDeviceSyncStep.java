/*
 * run builds an AutoRegisterDeviceRequest from the three constructor values and sends it through
 * HttpHelper.syncRequest. It reads the reply as an ActivateDeviceResponse, the same type the
 * activation step uses, and wraps it in an NRPFResult.
 */
package com.milavan.wenger_init.process;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.nrpf.NRPFResult;
import com.milavan.wenger_base.nrpf.NRPFSync;
import com.milavan.wenger_init.model.request.AutoRegisterDeviceRequest;
import com.milavan.wenger_init.model.response.ActivateDeviceResponse;

/**
 * 直接注册设备，返回设备密钥
 */

public class AutoRegisterDeviceSyncStep extends NRPFSync {
    private final static String TAG = "AutoRegisterDeviceSyncStep";

    private String deviceId;        // 设备id
    private String name;            // 设备名
    private String productCode;     // 云端产品code

    public AutoRegisterDeviceSyncStep(String deviceId, String name, String productCode) {
        this.deviceId = deviceId;
        this.name = name;
        this.productCode = productCode;

        WLog.i(TAG, "入参：productCode: " + productCode + " deviceId: " + deviceId + " name: " + name);
    }

    @Override
    public <T> NRPFResult<T> run() {
        AutoRegisterDeviceRequest request = new AutoRegisterDeviceRequest();
        request.deviceId = deviceId;
        request.name = name;
        request.productCode = productCode;

        // The whole request is logged as JSON. It has only the id, name and product code, with no
        // activation code or secret field.
        WLog.d(TAG, "request: " + JSON.toJSONString(request));
        HttpResponse response = HttpHelper.syncRequest(request, ActivateDeviceResponse.class);
        // 设备密钥不写入日志
        WLog.d(TAG, "response: isSuccess: " + response.isSuccess + " msg: " + response.msg);

        // A reply counts as success only when isSuccess is true and data is non-null. Any other
        // reply becomes an error result carrying response.msg.
        if (response.isSuccess && response.data != null) {
            return NRPFResult.buildSuccessResult(response.data);
        } else {
            return NRPFResult.buildErrorResult(response.msg);
        }
    }
}
