/*
 * Network parameters fixed to the CoAP protocol by the no-argument constructor.
 */
package com.milavan.iot.edge.network.model;

import com.milavan.iot.edge.network.protocol.Protocol;

public class CoapParam extends NetworkParam {
    public CoapParam() {
        super(Protocol.COAP);
    }
}
