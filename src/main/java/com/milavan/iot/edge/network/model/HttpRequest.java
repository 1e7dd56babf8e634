/*
 * Request preset to the HTTP protocol; the constructors pass action, payload and params up to
 * Request, whose inherited getters return them.
 */
package com.milavan.iot.edge.network.model;

import com.milavan.iot.edge.network.protocol.Protocol;

import java.util.Map;

public class HttpRequest<T> extends Request {
    private Protocol protocol;

    private T payload;

    private String action;

    private Map<String,String> params;

    /**
     * Leaves payload and action null.
     */
    public HttpRequest(){
        super(Protocol.HTTP);
    }

    public HttpRequest(String action,T request){
        super(Protocol.HTTP,request,action);
    }

    public HttpRequest(String action,T request,Map<String,String> params){
        super(Protocol.HTTP,request,action,params);
    }


}
