/*
 * Port and resource path of one endpoint, set by its connector.
 */
package com.milavan.iot.edge.network.protocol;

public class ResourceConfig {
    public String path;
    public int port;
}
