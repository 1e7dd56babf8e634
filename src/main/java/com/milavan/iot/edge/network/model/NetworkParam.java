/*
 * How an edge service is invoked: the protocol (HTTP unless given) and the request timeout in ms.
 */
package com.milavan.iot.edge.network.model;

import com.milavan.iot.edge.network.protocol.Protocol;

public class NetworkParam {
    public Protocol protocol = Protocol.HTTP;
    public int timeout = 30000;

    public NetworkParam() {
    }

    public NetworkParam(Protocol protocol) {
        this.protocol = protocol;
    }
}
