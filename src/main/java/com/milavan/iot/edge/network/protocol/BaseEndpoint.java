/*
 * Shared base for the CoAP and HTTP endpoints. It holds the Android context and resource
 * configuration that subclasses pass in, and declares the client and server lifecycle they
 * implement. Subclasses parse incoming requests and hand them to dispatchMessage, which forwards
 * them to the MessageManager singleton along with the callback that writes the reply.
 */
package com.milavan.iot.edge.network.protocol;

import android.content.Context;

import com.milavan.iot.edge.network.Callback;
import com.milavan.iot.edge.network.ConnectCallback;
import com.milavan.iot.edge.network.MessageManager;
import com.milavan.iot.edge.network.model.Request;
import com.milavan.iot.edge.network.model.Response;

/**
 * 端点，客户端和服务端的抽象类
 */
public abstract class BaseEndpoint {

    protected Context context;

    protected ResourceConfig config;
    public BaseEndpoint() {}

    protected BaseEndpoint(Context context, ResourceConfig config) {
        this.context = context;
        this.config = config;
    }

    protected abstract void startClient(long timeout);

    /**
     * 启动服务端
     *
     * @param listener
     */
    protected abstract void startServer(String ip, int port, ConnectCallback listener);

    /**
     * 关闭服务端
     */
    protected abstract void stopServer();

    /**
     * 服务端是否已经启动
     */
    protected abstract boolean isConnected();


    public void dispatchMessage(Request request, Callback<Response> callback) {
        MessageManager.getInstance().dispatchMessage(request,callback);
    }
}
