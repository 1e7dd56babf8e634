/*
 * Gathers the device's local IP address and NAT type, reports them as a P2PNetwork event, and
 * sends them to the server in a device-info update request. The HTTP call is synchronous, so run()
 * blocks until it returns. The outcome is passed on through setResult, with the response data as
 * JSON, or through setError, with the response message.
 */
package com.milavan.wenger_core.monitors;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_apm.reporter.DefaultReporter;
import com.milavan.wenger_apm.thing.P2PNetwork;
import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.nrpf.NRPFASync;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_init.model.request.UpdateDeviceInfoRequest;
import com.milavan.wenger_init.model.response.UpdateDeviceInfoResponse;
import com.milavan.wenger_init.utils.P2PNetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class P2PNetworkProbeStep extends NRPFASync {
    private static final String TAG = "P2P|P2PNetworkProbeStep";


    @Override
    public void run() {
        // Only non-empty values go into featureMap, so extFeature is the empty JSON object {} when
        // neither value could be found.
        Map<String, String> featureMap = new HashMap<>();
        UpdateDeviceInfoRequest request = new UpdateDeviceInfoRequest();
        request.deviceId = WBasic.getUniqueId();
        request.productCode=WBasic.getProductCode();
        String localIPAddress = P2PNetworkUtils.getLocalIpAddress();
        String natType = P2PNetworkUtils.getNatType();
        WLog.i(TAG, "localIPAddress: "+localIPAddress+" natType: "+natType);
        P2PNetwork p2PNetwork = new P2PNetwork();
        p2PNetwork.localIPAddress = localIPAddress;
        p2PNetwork.natType = natType;
        DefaultReporter defaultReporter=new DefaultReporter();
        // The event is reported before the emptiness checks, so it carries the raw values even
        // when they are empty or null.
        defaultReporter.reportEvent(p2PNetwork.getClass().getSimpleName(),p2PNetwork);
        if (!StringUtil.isNull(localIPAddress))
            featureMap.put("localIPAddress", localIPAddress);
        if (!StringUtil.isNull(natType))
            featureMap.put("natType", natType);
        request.extFeature=JSON.toJSONString(featureMap);
        WLog.d(TAG,"request: "+JSON.toJSONString(request));
        // Blocks the calling thread until the server answers.
        HttpResponse httpResponse = HttpHelper.syncRequest(request, UpdateDeviceInfoResponse.class);
        WLog.d(TAG,"response: "+JSON.toJSONString(httpResponse));

        // A response flagged as successful but with no data is treated as an error.
        if (httpResponse.isSuccess&& httpResponse.data!=null) {
                setResult(JSON.toJSONString(httpResponse.data));
        } else {
            setError(httpResponse.msg);
        }
    }



}
