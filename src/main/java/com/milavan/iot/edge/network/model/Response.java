/*
 * Generic result envelope holding a success flag, a string error code and message, a typed payload
 * and optional network statistics. Static factories build success or failure responses,
 * ResponseError or EdgeError supply the code and message pairs, and HttpConnector's blocking send
 * returns these objects.
 */
package com.milavan.iot.edge.network.model;

import com.alibaba.fastjson.JSON;
import com.milavan.iot.edge.EdgeError;
import com.milavan.iot.edge.network.statistic.NetStatistics;

import java.io.Serializable;

public class Response<T> implements Serializable {
    /**
     * A new Response counts as a success with code "0" and an empty message until an error is set.
     */
    private boolean success = true;
    private String errorCode = "0";
    private String errorMsg = "";
    private T payload;
    //网络监控
    public NetStatistics netStatistics;

    public Response() {
    }


    public Response(boolean success) {
        this.success = success;
    }


    public Response(boolean success, String errorCode, String errorMsg) {
        this.success = success;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Both setError overloads also set success to false, so callers need not call setSuccess.
     */
    public void setError(ResponseError error) {
        this.success = false;
        this.errorCode = error.errorCode;
        this.errorMsg = error.errorMsg;
    }

    public void setError(String errorCode, String errorMsg) {
        this.success = false;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Returns the raw type, so assigning the result to Response<T> is an unchecked conversion;
     * errorCode stays "0".
     */
    public static <T> Response successResponse(T payload) {
        Response response = new Response();
        response.success = true;
        response.setPayload(payload);
        return response;
    }

    public static Response failResponse(String errorCode, String errorMsg) {
        Response response = new Response();
        response.success = false;
        response.errorCode = errorCode;
        response.errorMsg = errorMsg;
        return response;
    }

    /**
     * Builds the same failure as failResponse and returns it already serialized by fastjson.
     */
    public static String failResponseString(String errorCode, String errorMsg) {
        Response response = new Response();
        response.success = false;
        response.errorCode = errorCode;
        response.errorMsg = errorMsg;
        return JSON.toJSONString(response);
    }

    public static Response notFoundGateway() {
        return Response.failResponse(EdgeError.NOT_FOUND_GATEWAY.errorCode, EdgeError.NOT_FOUND_GATEWAY.errorMsg);
    }

    /**
     * Uses an empty error code, unlike the "0" default of a fresh Response.
     */
    public static Response failResponse(String errorMsg) {
        return failResponse("", errorMsg);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }

    public NetStatistics getNetStatistics() {
        return netStatistics;
    }

    public void setNetStatistics(NetStatistics netStatistics) {
        this.netStatistics = netStatistics;
    }

    public String toString() {
        // Serializes through fastjson, so payload and netStatistics are included when they are
        // set.
        return JSON.toJSONString(this);
    }

}
