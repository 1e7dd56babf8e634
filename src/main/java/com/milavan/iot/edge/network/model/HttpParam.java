/*
 * Network parameters fixed to the HTTP protocol by the no-argument constructor.
 */
package com.milavan.iot.edge.network.model;

import com.milavan.iot.edge.network.protocol.Protocol;

public class HttpParam extends NetworkParam {
    public HttpParam() {
        super(Protocol.HTTP);
    }
}
