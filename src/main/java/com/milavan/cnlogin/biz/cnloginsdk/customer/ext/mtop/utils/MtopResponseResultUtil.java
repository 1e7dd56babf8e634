/*
 * Turns MTOP outcomes into ResponseResult objects and delivers them to an RpcCallback2. On success
 * it takes the business payload out of a BaseMtopResponseData and maps it to the requested class.
 * On error it builds a failure from the return code and message, then adds details from the
 * response's data body when one exists. Every path ends in callback, which drops the result when
 * no callback was given.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnlogin.base.service.login.ActionEnum;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.base.service.rpc.domain.ResponseResult;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common.BaseMtopResponseData;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.enums.LogTag;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.enums.MtopErrorEnum;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopResponseResultUtil {

    public static void successCallback(RpcCallback2 rpcCallback, BaseOutDo baseOutDo, Class clazz) {
        // Anything other than a BaseMtopResponseData is treated as unparseable and reported as
        // PARSE_MTOP_DATA_ERROR instead of a success.
        if (baseOutDo == null || baseOutDo.getData() == null || !(baseOutDo.getData() instanceof BaseMtopResponseData)) {
            Log.e(LogTag.CNMEMBER_MTOP.getTag(), "successCallback|baseOutDo invalid");
            callback(rpcCallback, ResponseResult.failure(MtopErrorEnum.PARSE_MTOP_DATA_ERROR));
            return;
        }

        BaseMtopResponseData baseMtopResponseData = (BaseMtopResponseData) baseOutDo.getData();

        ResponseResult responseResult;
        // A fastjson object is turned back into a string and parsed into clazz, and an array
        // becomes a list of clazz. Any other value, such as a plain string or number, is passed on
        // unconverted, so clazz is ignored for it.
        if (baseMtopResponseData.getData() instanceof JSONObject) {
            responseResult = ResponseResult.success(JSONObject.parseObject(baseMtopResponseData.getData().toString(), clazz));
        } else if (baseMtopResponseData.getData() instanceof JSONArray) {
            responseResult = ResponseResult.success(JSONArray.parseArray(baseMtopResponseData.getData().toString(), clazz));
        } else {
            responseResult = ResponseResult.success(baseMtopResponseData.getData());
        }

        // action, message and uri are read from the wrapper, not from the payload, matching the
        // fields the error path fills.
        responseResult.setAction(baseMtopResponseData.getAction());
        responseResult.setMessage(baseMtopResponseData.getMessage());
        responseResult.setUri(baseMtopResponseData.getUri());
        callback(rpcCallback, responseResult);
    }

    public static void systemErrorCallback(RpcCallback2 rpcCallback, MtopResponse mtopResponse) {
        // A system error is handled exactly like a business error.
        errorCallback(rpcCallback, mtopResponse);
    }

    public static void errorCallback(RpcCallback2 rpcCallback, MtopResponse mtopResponse) {
        ResponseResult responseResult = ResponseResult.failure(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
        // Without a data body the caller gets a TOAST action whose message is retMsg.
        if (mtopResponse.getDataJsonObject()==null) {
            responseResult.setAction(ActionEnum.TOAST.name());
            responseResult.setMessage(mtopResponse.getRetMsg());
            callback(rpcCallback, responseResult);
            return;
        }
        // The org.json body is re-read with fastjson; if the action, message or uri key is
        // missing, that field is left null.
        String body = mtopResponse.getDataJsonObject().toString();
        JSONObject jsonObject = JSONObject.parseObject(body);
        // A JSONException while reading the three keys is only logged, and the failure result is
        // still delivered below.
        try {
            responseResult.setAction(jsonObject.getString("action"));
            responseResult.setMessage(jsonObject.getString("message"));
            responseResult.setUri(jsonObject.getString("uri"));
        } catch (JSONException e) {
            Log.e(LogTag.CNMEMBER_MTOP.name(), "errorCallback|json error|exception: "+ JSON.toJSONString(e));
        }

        callback(rpcCallback, responseResult);
    }

    public static void callback(RpcCallback2 rpcCallback, ResponseResult responseResult) {
        // With no callback the result is discarded after a debug log.
        if (rpcCallback == null) {
            Log.d(LogTag.CNMEMBER_MTOP.getTag(), "RpcCallback is Null");
            return;
        }

        rpcCallback.onCompletion(responseResult);
    }
}
