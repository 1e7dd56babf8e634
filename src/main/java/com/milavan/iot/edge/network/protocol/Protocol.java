/*
 * The transports that the edge connectors speak.
 */
package com.milavan.iot.edge.network.protocol;

public enum Protocol {
    HTTP,
    COAP
}
