/*
 * Fetches product info for one productCode as an asynchronous step. run sends a
 * GetProductInfoRequest synchronously through HttpHelper, then reports either the response data as
 * a JSON string via setResult or the response msg via setError.
 */
package com.milavan.wenger_init.process.async;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.nrpf.NRPFASync;
import com.milavan.wenger_init.model.request.GetProductInfoRequest;
import com.milavan.wenger_init.model.response.GetProductInfoResponse;

/**
 * ProductInfo拉取
 *
 */
public class GetProductInfoStep extends NRPFASync {

    private static final String TAG = "GetProductInfoStep";

    private String productCode;

    public GetProductInfoStep(String productCode) {
        this.productCode = productCode;
        WLog.i(TAG, "入参：productCode: " + productCode);
    }

    @Override
    public void run() {
        GetProductInfoRequest requestEntity = new GetProductInfoRequest(productCode);
        WLog.d(TAG, "request: " + JSON.toJSONString(requestEntity));

        HttpResponse httpResponse = HttpHelper.syncRequest(requestEntity, GetProductInfoResponse.class);
        WLog.d(TAG, "response: " + JSON.toJSONString(httpResponse));

        // A reply flagged successful but with null data still takes the error path, so setResult
        // is only reached with non-null data.
        if (httpResponse.isSuccess && httpResponse.data != null) {
            setResult(JSON.toJSONString(httpResponse.data));
        } else {
            setError(httpResponse.msg);
        }
    }
}
