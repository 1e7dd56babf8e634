/*
 * Request preset to the COAP protocol; the constructors pass action, payload and params up to
 * Request, whose inherited getters return them.
 */
package com.milavan.iot.edge.network.model;

import com.milavan.iot.edge.network.protocol.Protocol;

import java.util.Map;

public class CoapRequest<T> extends Request {
    private Protocol protocol;

    private T payload;

    private String action;

    private Map<String,String> params;

    /**
     * Leaves payload and action null.
     */
    public CoapRequest(){
        super(Protocol.COAP);
    }

    public CoapRequest(String action,T request){
        super(Protocol.COAP,request,action);
    }

    public CoapRequest(String action,T request,Map<String,String> params){
        super(Protocol.COAP,request,action,params);
    }


}
