/*
 * Generic request envelope carrying a protocol, action, payload, optional string params, a timeout
 * in milliseconds and an id made when the object is created. HttpConnector's blocking send reads
 * getTimeout to size its wait, and toString serializes the object to JSON with fastjson.
 */
package com.milavan.iot.edge.network.model;

import com.alibaba.fastjson.JSON;
import com.milavan.iot.edge.common.util.UUIDUtils;
import com.milavan.iot.edge.network.protocol.Protocol;
import com.milavan.iot.edge.network.statistic.NetStatistics;

import java.io.Serializable;
import java.util.Map;

public class Request<T> implements Serializable {
    /**
     * Milliseconds; only the five-argument constructor or setTimeout changes the 30000 default.
     */
    private int timeout = 30000;
    //生成requestId
    private String requestId = generateRequestId();

    private Map<String,String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    private Protocol protocol;

    private T payload;

    private String action;

    //网络监控
    private NetStatistics netStatistics;

    public Request(){
    }
    public Request(Protocol protocol){
        this.protocol = protocol;
    }

    /**
     * Leaves protocol null until setProtocol is called.
     */
    public Request(T payload, String action){
        this.payload = payload;
        this.action = action;
    }
    public Request(Protocol protocol,T payload,String action){
        this.protocol=protocol;
        this.payload=payload;
        this.action=action;
    }
    public Request(Protocol protocol,T payload,String action,Map<String,String> params){
        this.params = params;
        this.protocol=protocol;
        this.payload=payload;
        this.action=action;
    }
    /**
     * The only constructor that sets a custom timeout.
     */
    public Request(Protocol protocol,T payload,String action,int timeout,Map<String,String> params){
        this.params = params;
        this.protocol=protocol;
        this.payload=payload;
        this.action=action;
        this.timeout = timeout;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public NetStatistics getNetStatistics() {
        return netStatistics;
    }

    public void setNetStatistics(NetStatistics netStatistics) {
        this.netStatistics = netStatistics;
    }

    /**
     * Joins UUIDUtils.generateUuid12() and the current epoch milliseconds with a hyphen. It is
     * called from the field initializer, so every instance gets an id before any constructor body
     * runs.
     */
    public String generateRequestId(){
        return UUIDUtils.generateUuid12()+"-"+System.currentTimeMillis();
    }
    public String toString(){
        // fastjson builds the text from the public getters, so params, requestId, timeout and
        // netStatistics appear alongside the payload.
        return JSON.toJSONString(this);
    }
}
