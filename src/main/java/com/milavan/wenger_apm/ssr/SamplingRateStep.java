/*
 * Fetches the sampling-rate configuration synchronously for this device's unique id and product
 * code and passes the outcome to the NRPFASync result: on success, the response data serialized
 * back to JSON; otherwise, the response message as the error.
 */
package com.milavan.wenger_apm.ssr;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.nrpf.NRPFASync;

public class SamplingRateStep extends NRPFASync {

    private static final String TAG = "APM|SamplingRateStep";

    public SamplingRateStep() {
        WLog.i(TAG, "入参：");
    }

    @Override
    public void run() {
        final SamplingRateRequest request = new SamplingRateRequest(WBasic.getUniqueId(), WBasic.getProductCode());
        WLog.d(TAG, "request: " + JSON.toJSONString(request));
        HttpResponse<SamplingRateResponse> response = HttpHelper.syncRequest(request, SamplingRateResponse.class);
        WLog.d(TAG, "response: " + JSON.toJSONString(response));
        // A successful reply with null data still counts as an error, so a result is never set
        // without data.
        if (response.isSuccess && response.data != null) {
            setResult(JSON.toJSONString(response.data));
        } else {
            setError(response.msg);
        }
    }
}
