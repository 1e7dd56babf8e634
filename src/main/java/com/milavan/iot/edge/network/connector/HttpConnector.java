package com.milavan.iot.edge.network.connector;

import android.content.Context;

import com.milavan.iot.edge.network.Callback;
import com.milavan.iot.edge.network.ConnectCallback;
import com.milavan.iot.edge.network.model.Request;
import com.milavan.iot.edge.network.model.Response;
import com.milavan.iot.edge.network.protocol.Protocol;
import com.milavan.iot.edge.network.protocol.ResourceConfig;
import com.milavan.iot.edge.network.protocol.http.HttpEndpoint;

public class HttpConnector implements IConnector {
    private HttpEndpoint httpEndpoint;
    private ResourceConfig config = new ResourceConfig();

    @Override
    public void init(Context context) {
        config.path = "/index";
        config.port = 12122;
        httpEndpoint=new HttpEndpoint(context,config);
    }

    @Override
    public <T> void send(String action, Request request, Class clazz, Callback<T> callback) {
        httpEndpoint.send(action,request,clazz,callback);
    }
    @Override
    public void startClient(long broadcastTime) {

    }
    @Override
    public <T> Response<T> send(String action, Request request, Class clazz) {
        return null;
    }
    @Override
    public void startServer(String hostName, int port, ConnectCallback callback) {
        config.port = port;
        httpEndpoint.startServer(hostName,port,callback);
    }

    @Override
    public void stopSever() {
        httpEndpoint.stopServer();
    }

    @Override
    public void release() {
        if(httpEndpoint!=null)
            httpEndpoint = null;
    }

    @Override
    public int getPort() {
        return config.port;
    }

    @Override
    public boolean isConnected() {
        if(httpEndpoint==null)
            return false;
        return httpEndpoint.isConnected();
    }

    @Override
    public Protocol getProtocol() {
        return Protocol.HTTP;
    }

    @Override
    public String getUrl(String url) {
        return "http://" + url  + ":" + getPort() + config.path;
    }
}
