/*
 * Fetches product information for one product code in a single synchronous call. It wraps the
 * GetProductInfoResponse reply in an NRPFResult.
 */
package com.milavan.wenger_init.process;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.nrpf.NRPFResult;
import com.milavan.wenger_base.nrpf.NRPFSync;
import com.milavan.wenger_init.model.request.GetProductInfoRequest;
import com.milavan.wenger_init.model.response.GetProductInfoResponse;

public class GetProductInfoSyncStep extends NRPFSync {
    private final static String TAG = "GetProductInfoSyncStep";

    private String productCode; // 产品code

    public GetProductInfoSyncStep(String productCode) {
        this.productCode = productCode;

        WLog.i(TAG, "入参：productCode: " + productCode);
    }

    @Override
    public <T> NRPFResult<T> run() {
        // The product code reaches the request only through its constructor.
        GetProductInfoRequest request = new GetProductInfoRequest(productCode);

        WLog.d(TAG, "request: " + JSON.toJSONString(request));
        HttpResponse response = HttpHelper.syncRequest(request, GetProductInfoResponse.class);
        WLog.d(TAG, "response: " + JSON.toJSONString(response));

        // Success needs isSuccess and non-null data; any other reply becomes an error result
        // holding response.msg.
        if (response.isSuccess && response.data != null) {
            return NRPFResult.buildSuccessResult(response.data);
        } else {
            return NRPFResult.buildErrorResult(response.msg);
        }
    }
}
