/*
 * Adapts an HttpEndpoint to IConnector and adds a blocking send built on the endpoint's callback
 * send. init sets path /index and a port in one ResourceConfig that is shared with the endpoint
 * and read by getPort and getUrl, so init has to be called first.
 */
package com.milavan.iot.edge.network.connector;

import android.content.Context;

import com.milavan.iot.edge.network.Callback;
import com.milavan.iot.edge.network.ConnectCallback;
import com.milavan.iot.edge.network.model.Request;
import com.milavan.iot.edge.network.model.Response;
import com.milavan.iot.edge.network.model.ResponseError;
import com.milavan.iot.edge.network.protocol.Protocol;
import com.milavan.iot.edge.network.protocol.ResourceConfig;
import com.milavan.iot.edge.network.protocol.http.HttpEndpoint;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HttpConnector implements IConnector {
    private HttpEndpoint httpEndpoint;
    private ResourceConfig config = new ResourceConfig();

    @Override
    public void init(Context context) {
        config.path = "/index";
        // The system property iot.edge.httpPort overrides the default 12122.
        config.port = Integer.getInteger("iot.edge.httpPort", 12122);
        httpEndpoint=new HttpEndpoint(context,config);
    }

    @Override
    public <T> void send(String url, Request request, Class clazz, Callback<T> callback) {
        httpEndpoint.send(url,request,clazz,callback);
    }
    /**
     * Does nothing for HTTP; the broadcast time is ignored.
     */
    @Override
    public void startClient(long broadcastTime) {

    }
    @Override
    public <T> Response<T> send(String url, Request request, Class clazz) {
        // A one-slot array lets the anonymous callback hand back its result, since captured locals
        // must be effectively final.
        final Response[] result = new Response[1];
        // The caller blocks until either callback counts down the latch, and countDown before
        // await returns makes the write to result[0] visible to this thread.
        final CountDownLatch latch = new CountDownLatch(1);
        httpEndpoint.send(url, request, clazz, new Callback<T>() {
            @Override
            public void onSuccess(T object) {
                result[0] = Response.successResponse(object);
                latch.countDown();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                result[0] = Response.failResponse(errorCode, errorMsg);
                latch.countDown();
            }
        });
        try {
            // Waits the request timeout plus one second, so the 30000 ms default gives at most
            // 31000 ms; a callback that arrives later is not read.
            latch.await(request.getTimeout() + 1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and then falls through with whatever result exists.
            Thread.currentThread().interrupt();
        }
        // A still-null slot means no callback came in time, so a TIME_OUT (1004) failure is
        // returned instead of null.
        return result[0] != null ? result[0] : Response.failResponse(ResponseError.TIME_OUT.errorCode, ResponseError.TIME_OUT.errorMsg);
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
