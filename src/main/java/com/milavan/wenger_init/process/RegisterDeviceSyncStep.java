/*
 * Registers a device with its extended details in one synchronous call. run sets the id, name and
 * product code on a RegisterDeviceRequest and passes it, with the two maps, to
 * DeviceInfoRequestParser.parse. It then serializes both maps into the request's extension strings
 * and sends the request with RegisterDeviceResponse as the reply type. The reply is wrapped in an
 * NRPFResult.
 */
package com.milavan.wenger_init.process;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.nrpf.NRPFResult;
import com.milavan.wenger_base.nrpf.NRPFSync;
import com.milavan.wenger_init.model.request.RegisterDeviceRequest;
import com.milavan.wenger_init.model.response.RegisterDeviceResponse;
import com.milavan.wenger_init.utils.DeviceInfoRequestParser;

import java.util.Map;

public class RegisterDeviceSyncStep extends NRPFSync {
    private final static String TAG = "RegisterDeviceSyncStep";

    private String deviceId;        // 设备id
    private String name;            // 设备名
    private String productCode;     // 云端产品code
    private Map<String, Object> bizExtInfo;      // 业务扩展信息
    private Map<String, Object> deviceExtInfo;   // 扩展字段：key-value形式

    public RegisterDeviceSyncStep(String deviceId, String name, String productCode, Map<String, Object> bizExtInfo, Map<String, Object> deviceExtInfo) {
        this.deviceId = deviceId;
        this.name = name;
        this.productCode = productCode;
        this.bizExtInfo = bizExtInfo;
        this.deviceExtInfo = deviceExtInfo;

        WLog.i(TAG, "入参：productCode: " + productCode + " deviceId: " + deviceId + " name: " + name);
    }

    @Override
    public <T> NRPFResult<T> run() {
        RegisterDeviceRequest request = new RegisterDeviceRequest();
        request.deviceId = deviceId;
        request.name = name;
        request.productCode = productCode;
        // The object that parse returns replaces the local request, and that returned object is
        // the one sent.
        request = DeviceInfoRequestParser.parse(request, bizExtInfo, deviceExtInfo);

        // request的extBizInfo和extFeature字段赋值
        request.extBizInfo = JSON.toJSONString(bizExtInfo);
        // These assignments come after parse, so the JSON strings replace anything parse wrote to
        // these fields. For example, a deviceExtInfo map holding key os with value x becomes the
        // extFeature text {"os":"x"}.
        request.extFeature = JSON.toJSONString(deviceExtInfo);

        WLog.d(TAG, "request: " + JSON.toJSONString(request));
        HttpResponse response = HttpHelper.syncRequest(request, RegisterDeviceResponse.class);
        WLog.d(TAG, "response: " + JSON.toJSONString(response));

        // Only a flagged success with non-null data counts as success; otherwise response.msg is
        // passed to the error result.
        if (response.isSuccess && response.data != null) {
            return NRPFResult.buildSuccessResult(response.data);
        } else {
            return NRPFResult.buildErrorResult(response.msg);
        }
    }
}
