/*
 * Asks a gateway, addressed by a device model's IP, for the sub-devices under a given sid, and
 * turns the reply into a Response that holds a plain list. The call goes through
 * EdgeServiceManager with the "query_device" action and an EdgeDevice carrying only the sid.
 * Success, error code and message are copied across, and exceptions become a failed Response
 * instead of propagating.
 */
package com.milavan.wenger_wsc.utils;

import android.text.TextUtils;

import com.milavan.iot.edge.EdgeServiceManager;
import com.milavan.iot.edge.model.EdgeDevice;
import com.milavan.iot.edge.network.model.CoapParam;
import com.milavan.iot.edge.network.model.Response;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.utils.DeviceUtil;
import com.milavan.wenger_wsc.model.DeviceModel;
import com.milavan.wenger_wsc.model.QueryDeviceResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GatewayOperationHelper {

    private static final String TAG = "GatewayOperationHelper";

    private static final String HTTP_PREFIX = "http://";
    public static final String ACTION_QUERY_DEVICE_LIST = "query_device";

    private static final int MICRO_SERVER_PORT = 16665; //网关端口 常量值

    private static final GatewayOperationHelper INSTANCE = new GatewayOperationHelper();

    public static GatewayOperationHelper getInstance() {
        return INSTANCE;
    }

    private GatewayOperationHelper() {
    }

    /**
     * 查询网关下边开关列表
     */
    public Response<List<EdgeDevice>> queryEdgeDeviceList(DeviceModel deviceModel) {

        EdgeDevice param = new EdgeDevice();
        param.sid = deviceModel.getSid();
        final Map errorMsg = new HashMap();
        errorMsg.put("edgebox_id", DeviceUtil.getDeviceID());
        errorMsg.put("sub_id", deviceModel.getSid());
        // An empty or null IP returns Response.notFoundGateway() at once, without any network
        // call.
        if (TextUtils.isEmpty(deviceModel.getIp())) {
            errorMsg.put("errorMsg", Response.notFoundGateway());
            return Response.notFoundGateway();
        }

        Response<List<EdgeDevice>> tempRsp = new Response<>();

        try {
            Response<QueryDeviceResult> rsp = EdgeServiceManager.getInstance().invokeEdgeService(deviceModel.getIp(), new CoapParam(), ACTION_QUERY_DEVICE_LIST, param, QueryDeviceResult.class);
            if (rsp.isSuccess()) {
                tempRsp.setSuccess(true);
                // A successful reply with no payload, a null list or an empty list all give
                // success with a null payload, so callers must null-check rather than expect an
                // empty list.
                if (rsp.getPayload() != null && rsp.getPayload().devlist != null && !rsp.getPayload().devlist.isEmpty()) {
                    tempRsp.setPayload(rsp.getPayload().devlist);
                } else {
                    tempRsp.setPayload(null);
                }
            } else {
                tempRsp.setSuccess(false);
                tempRsp.setPayload(null);
                tempRsp.setErrorCode(rsp.getErrorCode());
                tempRsp.setErrorMsg(rsp.getErrorMsg());
                errorMsg.put("errorMsg", rsp.getErrorMsg());
                errorMsg.put("errorCode", rsp.getErrorCode());
            }
        } catch (Exception e) {
            WLog.e(TAG, "queryEdgeDeviceList error="+e.getMessage());
            tempRsp.setSuccess(false);
            tempRsp.setErrorMsg(e.getMessage());
            errorMsg.put("errorMsg", e.getMessage());
        }

        return tempRsp;
    }

}
