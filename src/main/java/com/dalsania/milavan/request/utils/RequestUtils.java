/*
 * Helpers for reading one response header value and for minting request ids.
 */
package com.dalsania.milavan.request.utils;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import mtopsdk.mtop.domain.MtopResponse;

public class RequestUtils {
    /**
     * Returns only the first value for the key, and "" when the response or its header map is
     * null, the key is absent or its list is empty.
     */
    public static String getHeaderFields(MtopResponse response, String key){
        String value = "";
        if(response == null || response.getHeaderFields() == null){
            return value;
        }
        Map<String, List<String>> headerFields = response.getHeaderFields();
        List<String> fieldList = headerFields.get(key);
        if(fieldList!=null && fieldList.size()>0){
            value = fieldList.get(0);
        }
        return value;
    }

    /**
     * 产生请求ID规则：
     * 本次请求原始值为uuid+随机数，若是重试请求，则加2；不是则加1
     *
     * @param isRetry 是不是重试
     * @return
     */
    public static String getRequestId(boolean isRetry) {
        // The UUID is 36 chars and the random part is 0–999 without padding, so the id is 38 to 40
        // chars long, e.g. uuid+"7"+"2" for a retry.
        String requestId = UUID.randomUUID().toString() + new Random().nextInt(1000);
        requestId += isRetry ? "2" : "1";
        return requestId;
    }
}
