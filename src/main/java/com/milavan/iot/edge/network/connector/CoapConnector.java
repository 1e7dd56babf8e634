/*
 * Adapts a CoapEndpoint to the IConnector contract. init fills one ResourceConfig with a path and
 * port and builds the endpoint from it. Every send, client and server call is then passed to that
 * endpoint, while getPort and getUrl read the same config, so init must run before any other call.
 */
package com.milavan.iot.edge.network.connector;

import android.content.Context;

import com.milavan.iot.edge.network.Callback;
import com.milavan.iot.edge.network.ConnectCallback;
import com.milavan.iot.edge.network.model.Request;
import com.milavan.iot.edge.network.model.Response;
import com.milavan.iot.edge.network.protocol.Protocol;
import com.milavan.iot.edge.network.protocol.ResourceConfig;
import com.milavan.iot.edge.network.protocol.coap.CoapEndpoint;

public class CoapConnector implements IConnector {
    private CoapEndpoint coapEndpoint;
    private ResourceConfig config = new ResourceConfig();
    @Override
    public void init(Context context ) {
        config.path = "/iot/edge";
        // Reads the system property iot.edge.coapPort; if it is unset or not a number, 16889 is
        // used.
        config.port = Integer.getInteger("iot.edge.coapPort", 16889);
        coapEndpoint = new CoapEndpoint(context,config);
    }

    @Override
    public <T> Response<T> send(String url, Request request, Class clazz) {
        return coapEndpoint.send(url,request,clazz);
    }

    @Override
    public void startClient(long broadcastTime) {
        coapEndpoint.startClient(broadcastTime);
    }
    @Override
    public  <T> void send(String url, Request request, final Class clazz, final Callback<T> callback) {
        coapEndpoint.send(url, request, clazz, callback);
    }

    @Override
    public void startServer(String hostName, int port,ConnectCallback callback) {
        // Storing the port here makes getPort and getUrl report the port the server was started on
        // instead of the default.
        config.port = port;
        coapEndpoint.startServer(hostName,port,callback);
    }

    @Override
    public void stopSever() {
        coapEndpoint.stopServer();
    }
    /**
     * Only drops the endpoint reference; afterwards isConnected returns false, and other calls
     * need init again.
     */
    public void release(){
        if(coapEndpoint!=null)
            coapEndpoint = null;
    }

    @Override
    public int getPort() {
        return config.port;
    }

    @Override
    public boolean isConnected() {
        if(coapEndpoint==null)
            return false;
        return coapEndpoint.isConnected();
    }

    @Override
    public Protocol getProtocol() {
        return Protocol.COAP;
    }

    @Override
    public String getUrl(String url ) {
        return "coap://" + url + ":" + getPort() + config.path;
    }


}
