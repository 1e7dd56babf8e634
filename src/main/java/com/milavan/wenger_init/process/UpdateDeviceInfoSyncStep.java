/*
 * Updates a registered device's details in one synchronous call. run sets the id and product code
 * on an UpdateDeviceInfoRequest and passes it, with the two maps, to
 * DeviceInfoRequestParser.parse. It then serializes both maps into the extension strings and sends
 * the request with UpdateDeviceInfoResponse as the reply type. Unlike registration, no device name
 * is set here.
 */
package com.milavan.wenger_init.process;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.nrpf.NRPFResult;
import com.milavan.wenger_base.nrpf.NRPFSync;
import com.milavan.wenger_init.model.request.UpdateDeviceInfoRequest;
import com.milavan.wenger_init.model.response.UpdateDeviceInfoResponse;
import com.milavan.wenger_init.utils.DeviceInfoRequestParser;

import java.util.Map;

public class UpdateDeviceInfoSyncStep extends NRPFSync {
    private final static String TAG = "UpdateDeviceInfoSyncStep";

    private String deviceId;        // 设备id
    private String productCode;         // 云端产品code
    private Map<String, Object> bizExtInfo;      // 业务扩展信息
    private Map<String, Object> deviceExtInfo;   // 扩展字段：key-value形式

    public UpdateDeviceInfoSyncStep(String deviceId, String productCode, Map<String, Object> bizExtInfo, Map<String, Object> deviceExtInfo) {
        this.deviceId = deviceId;
        this.productCode = productCode;
        this.bizExtInfo = bizExtInfo;
        this.deviceExtInfo = deviceExtInfo;

        WLog.i(TAG, "入参：productCode: " + productCode + " deviceId: " + deviceId);
    }

    @Override
    public <T> NRPFResult<T> run() {
        UpdateDeviceInfoRequest request = new UpdateDeviceInfoRequest();
        request.deviceId = deviceId;
        request.productCode = productCode;
        // The object that parse returns replaces the local request, and that returned object is
        // what gets sent.
        request = DeviceInfoRequestParser.parse(request, bizExtInfo, deviceExtInfo);

        // request的extBizInfo和extFeature字段赋值
        request.extBizInfo = JSON.toJSONString(bizExtInfo);
        // Because this runs after parse, the JSON of the caller's maps always wins over any
        // extension values parse produced.
        request.extFeature = JSON.toJSONString(deviceExtInfo);

        WLog.d(TAG, "request: " + JSON.toJSONString(request));
        HttpResponse response = HttpHelper.syncRequest(request, UpdateDeviceInfoResponse.class);
        WLog.d(TAG, "response: " + JSON.toJSONString(response));

        // A successful flag alone is not enough; data must also be non-null, or the step returns
        // an error with response.msg.
        if (response.isSuccess && response.data != null) {
            return NRPFResult.buildSuccessResult(response.data);
        } else {
            return NRPFResult.buildErrorResult(response.msg);
        }
    }
}
