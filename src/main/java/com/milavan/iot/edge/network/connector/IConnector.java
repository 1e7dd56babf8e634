/*
 * Common contract for protocol connectors: init builds the endpoint, then callers send
 * synchronously or with a callback, run a server or client, and build a base URL for a host with
 * getUrl.
 */
package com.milavan.iot.edge.network.connector;

import android.content.Context;

import com.milavan.iot.edge.network.Callback;
import com.milavan.iot.edge.network.ConnectCallback;
import com.milavan.iot.edge.network.model.Request;
import com.milavan.iot.edge.network.model.Response;
import com.milavan.iot.edge.network.protocol.Protocol;

public interface IConnector {
    void init(Context context);
    <T> Response<T> send(String url, Request request, Class clazz);
    <T> void send(String url, Request request, final Class clazz, final Callback<T> callback);
    void startServer(String hostName, int port, ConnectCallback callback);
    void stopSever();
    void release();
    int getPort();
    boolean isConnected();
    Protocol getProtocol();
    String getUrl(String url);
    void startClient( long broadcastTime );
}
