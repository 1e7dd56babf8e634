/*
 * Logs a summary of an MTOP response at info level under the tag cnm_login. The summary is a JSON
 * string built from the api name, version, return code and message, mapping code, ret array, data,
 * HTTP response code and header fields.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.utils;

import android.util.Log;

import com.milavan.cnlogin.base.utils.log.LogAdapter;

import java.util.Arrays;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MtopLogUtil {
    /**
     * The value under this header key is also copied to the top level of the summary, so it sits
     * beside the other fields instead of only inside headerFields.
     */
    private static final String X_EAGLEEYE_ID = "x-eagleeye-id";

    public static void logMtopResponse(MtopResponse response) {
        LogAdapter.i("cnm_login", getResponseJSONString(response));
    }

    private static String getResponseJSONString(MtopResponse response) {
        JSONObject jsonObject = new JSONObject();
        // A null response is logged as the empty object {}.
        if (response == null) return jsonObject.toString();
        try {
            jsonObject.put("api", response.getApi());
            jsonObject.put("v", response.getV());
            jsonObject.put("retCode", response.getRetCode());
            jsonObject.put("retMsg", response.getRetMsg());
            jsonObject.put("mappingCode", response.getMappingCode());
            jsonObject.put("mappingCodeSuffix", response.mappingCodeSuffix);
            jsonObject.put("ret", Arrays.toString(response.getRet()));
            // A missing data body is written as an empty object, so the data key is present
            // whenever this point is reached.
            if (response.getDataJsonObject() != null) {
                jsonObject.put("data", response.getDataJsonObject());
            } else {
                jsonObject.put("data", new JSONObject());
            }
            jsonObject.put("responseCode", response.getResponseCode());
            jsonObject.put("headerFields", response.getHeaderFields());
            if (response.getHeaderFields() != null && response.getHeaderFields().containsKey(X_EAGLEEYE_ID)) {
                jsonObject.put(X_EAGLEEYE_ID, response.getHeaderFields().get(X_EAGLEEYE_ID));
            }
        } catch (JSONException e) {
            Log.d("mtop_response", "bug");
        }
        return jsonObject.toString();
    }
}
