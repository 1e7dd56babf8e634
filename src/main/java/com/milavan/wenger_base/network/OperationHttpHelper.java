/*
 * Sends a ReportRequest through HttpHelper but takes the API name and version from the request's
 * own fields.
 */
package com.milavan.wenger_base.network;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wenger_base.model.ReportRequest;

/**
 * 运维上报：接口名与版本取自请求的apiName/apiVersion字段，其余字段为参数
 */
public class OperationHttpHelper {

    public static <T> HttpResponse<T> syncRequest(ReportRequest request, Class<T> dataClazz) {
        JSONObject data = HttpHelper.toData(request);
        // Both routing fields are removed from the parameters, so the gateway receives only the
        // payload fields.
        data.remove("apiName");
        data.remove("apiVersion");
        return HttpHelper.syncRequest(request.apiName, request.apiVersion, data, dataClazz);
    }
}
