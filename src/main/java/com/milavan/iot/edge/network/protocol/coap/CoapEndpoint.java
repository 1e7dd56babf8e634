/*
 * Sends JSON-encoded requests over CoAP with a Californium client, and serves a CoAP resource that
 * turns incoming POST payloads into requests for the shared dispatcher. The context constructor
 * loads network settings from the assets properties file on top of built-in defaults, installs
 * them as the standard configuration, and then creates the client, so the send methods need that
 * constructor (or startClient) to have run first. Both send overloads share one client, overwrite
 * its URI on each call, and map timeouts, CoAP error codes and application errors to the same code
 * and message pair. startServer must run before stopServer.
 */
package com.milavan.iot.edge.network.protocol.coap;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.milavan.iot.edge.common.log.LogAdapter;
import com.milavan.iot.edge.network.Callback;
import com.milavan.iot.edge.network.ConnectCallback;
import com.milavan.iot.edge.network.model.Request;
import com.milavan.iot.edge.network.model.Response;
import com.milavan.iot.edge.network.model.ResponseError;
import com.milavan.iot.edge.network.protocol.BaseEndpoint;
import com.milavan.iot.edge.network.protocol.Protocol;
import com.milavan.iot.edge.network.protocol.ResourceConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.CoapResponse;
import org.eclipse.californium.core.CoapServer;
import org.eclipse.californium.core.coap.CoAP;
import org.eclipse.californium.core.network.Endpoint;
import org.eclipse.californium.core.network.config.NetworkConfig;
import org.eclipse.californium.core.network.config.NetworkConfigDefaultHandler;
import org.eclipse.californium.core.server.resources.CoapExchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoapEndpoint extends BaseEndpoint {

    private static final Logger LOG = LoggerFactory.getLogger(CoapEndpoint.class);
    private static final String TAG = "CoapEndpoint";
    private CoapClient client;
    private Endpoint endpoint;
    private CoapServer server;
    private NetworkConfig networkConfig;
    private long avg = 0;
    private int count = 0;
    private static File CONFIG_FILE = null;
    private static final String CONFIG_HEADER = "Californium CoAP Properties file for Fileclient";
    private static final int DEFAULT_MAX_RESOURCE_SIZE = 2 * 1024 * 1024; // 2 MB

    /**
     * Applied before the properties file is read, so any key in the file overrides these. The
     * sizes work out as 2097152 bytes of body, 102400-byte preferred blocks, 65535-byte UDP send
     * and receive buffers and a 1024000-byte datagram limit.
     */
    private static NetworkConfigDefaultHandler DEFAULTS = new NetworkConfigDefaultHandler() {

        @Override
        public void applyDefaults(NetworkConfig config) {
            config.setInt("MAX_RESOURCE_BODY_SIZE", DEFAULT_MAX_RESOURCE_SIZE);
            config.setInt("PREFERRED_BLOCK_SIZE", 1024 * 100);
            config.setInt("MAX_MESSAGE_SIZE", 64435);
            config.setInt("UDP_CONNECTOR_SEND_BUFFER", 1024 * 64 -1);
            config.setInt("UDP_CONNECTOR_RECEIVE_BUFFER", 1024 * 64 -1);
            config.setInt("UDP_CONNECTOR_DATAGRAM_SIZE",1024 * 1000);
        }
    };

    public static File getFileFromAssetsFile(String configFileName) {
        String configUriString = "file:///android_asset/" + configFileName;
        return new File(configUriString);
    }


    public CoapEndpoint() {}

    public CoapEndpoint(Context context, ResourceConfig config) {
        super(context, config);
        InputStream in;
        // A missing or unreadable asset falls back to an empty stream, so the configuration is
        // then made of the defaults alone.
        try {
            in = context.getAssets().open("Californium.properties");
        } catch (IOException e) {
            in = new ByteArrayInputStream(new byte[0]);
        }
        try {
            networkConfig = NetworkConfig.createFromStream(in, DEFAULTS);
        } finally {
            // The stream is closed whether or not parsing throws; a failure to close is only
            // logged.
            try {
                in.close();
            } catch (IOException e) {
                LogAdapter.e(TAG, "close properties stream error " + e.getMessage());
            }
        }
        // Made the standard configuration before the client is built, so Californium objects
        // created later without an explicit configuration get these sizes.
        NetworkConfig.setStandard(networkConfig);
        // The field is still null on a fresh instance, so each endpoint built through this
        // constructor gets a client with a 5000 ms timeout.
        if (client == null) {
            startClient(5000);
        }
    }

    @Override
    public void startClient(long timeout) {
        // Replaces any earlier client. The timeout is in milliseconds and bounds how long a
        // blocking post waits before it returns null.
        this.client = new CoapClient();
        client.setTimeout(timeout);
    }

    /**
     * Posts the JSON form of request to url and reports through callback. A null response
     * (timeout) gives the TIME_OUT error, and a non-success CoAP code gives that code and the
     * response text. Otherwise the UTF-8 payload is parsed as a Response with clazz as its payload
     * type, and its own success flag chooses onSuccess with the payload or onError with its code.
     * Any exception, including a JSON parse failure, ends in onError with an empty code.
     */
    public <T> void send(String url, Request request, Class clazz,final Callback<T> callback) {
        try {
            client.setURI(url);
            String json = JSON.toJSONString(request);
            LogAdapter.i(TAG,"请求url:" + url);
            LogAdapter.i(TAG, "发送请求：" + json);
            // Blocks until the reply arrives or the client timeout passes; the second argument is
            // the CoAP content-format of the payload.
            CoapResponse coapResponse = client.post(json, 50);

            if (coapResponse == null) {
                callback.onError(ResponseError.TIME_OUT.errorCode,ResponseError.TIME_OUT.errorMsg);
                return;
            }

            if (!coapResponse.isSuccess()) {
                callback.onError(coapResponse.getCode().toString(),coapResponse.getResponseText());
                return;
            }

            // Without a target class the payload is kept as a String.
            if(clazz == null){
                clazz = String.class;
            }

            String resultStr = new String(coapResponse.getPayload(), "utf-8");
            LogAdapter.i(TAG, "收到回复消息：,content=" + resultStr);
            Response<T> response = JSON.parseObject(resultStr, new TypeReference<Response<T>>(clazz) {
            });

            if (response != null) {
                if (response.isSuccess()) {
                    callback.onSuccess(response.getPayload());
                }else{
                    callback.onError(response.getErrorCode(),response.getErrorMsg());
                }
            }else{
                callback.onError("","response为空");
            }
        } catch (Exception e) {
            callback.onError("","response解析失败：error=" + e.getMessage());
        }
    }

    /**
     * Blocking form of the callback variant. It reaches the same outcomes but returns them as
     * success or fail Response objects instead of invoking a callback.
     */
    public <T> Response<T> send(String url, Request request, Class clazz) {
        try {
            client.setURI(url);
            String json = JSON.toJSONString(request);
            LogAdapter.i(TAG, "发送请求：" + json);
            CoapResponse coapResponse = client.post(json, 50);
            if (coapResponse == null) {
                return Response.failResponse(ResponseError.TIME_OUT.errorCode,ResponseError.TIME_OUT.errorMsg);
            }

            if (!coapResponse.isSuccess()) {
                return Response.failResponse(coapResponse.getCode().toString(),coapResponse.getResponseText());
            }

            if(clazz == null){
                clazz = String.class;
            }

            String resultStr = new String(coapResponse.getPayload(), "utf-8");
            LogAdapter.i(TAG, "收到回复消息：" + resultStr);
            Response<T> response = JSON.parseObject(resultStr, new TypeReference<Response<T>>(clazz) {
            });
            if (response != null) {
                if (response.isSuccess()) {
                    // A new success Response is built from the payload instead of returning the
                    // parsed object.
                    return Response.successResponse(response.getPayload());
                }else{
                    return Response.failResponse(response.getErrorCode(),response.getErrorMsg());
                }
            }else{
                return Response.failResponse("","response为空");
            }
        } catch (Exception e) {
            return Response.failResponse("","response解析失败：error=" + e.getMessage());
        }

    }


    public long sendRequest(String json, int timeout, String ip, int port) {
        try {
            client.setTimeout((long) timeout);
            if(port == 0){
                port = config.port;
            }
            client.setURI("coap://" + ip + ":" + port + "/iot/thing");
            Log.d("CoapEndpoint", "============================COAP SEND BEIGIN============================");
            long begin_time = System.currentTimeMillis();
            CoapResponse coapResponse = client.post(json, 50);
            long end_time = System.currentTimeMillis();

            long cost_time = end_time - begin_time;

            Log.d("CoapEndpoint", "cost = " + cost_time + "ms");
            Log.d("CoapEndpoint", "============================COAP SEND END============================");

            if (!coapResponse.isSuccess()) {
                Log.d("CoapEndpoint", json +
                        " sendEdgeRequest ip= " + ip + "," +
                        "tarPort= " + port + " ," +
                        "errorMsg =" + coapResponse.getCode().codeDetail);
            }
            return cost_time;
        } catch (Exception e) {
            Log.e("CoapEndpoint", " sendThingRequest error= " + e.getMessage());
        }
        return -1;
    }

    @Override
    public void startServer(final String ip, int port, final ConnectCallback connectCallback) {
        LogAdapter.i(TAG, "startServer["+ip+":"+port+"]");
        server = new CoapServer();
        endpoint = new org.eclipse.californium.core.network.CoapEndpoint.Builder().setInetSocketAddress(new InetSocketAddress(ip, port)).build();
        server.addEndpoint(endpoint);
        server.add(new CoapResource("iot") {
            @Override
            public void handleGET(CoapExchange exchange) {
                super.handleGET(exchange);
            }

            @Override
            public void handlePOST(CoapExchange exchange) {

            }
        }.add(new CoapResource("edge") {

            @Override
            public void handlePOST(final CoapExchange exchange) {

                try {
                    // The payload is decoded as UTF-8. Parse or dispatch exceptions fall into the
                    // catch, which still sends a reply on this exchange.
                    String resultStr = new String(exchange.getRequestPayload(), "utf-8");
                    LogAdapter.d(TAG, "收到客户端请求【" + (exchange.getSourceAddress() == null ? "" : exchange.getSourceAddress().getHostAddress()) + ":" + exchange.getSourcePort() + "】,content=" + resultStr);
                    Request request = JSON.parseObject(resultStr, Request.class);

                    Callback<Response> callback = new Callback<Response>() {

                        @Override
                        public void onSuccess(Response response) {
                            String reply = JSON.toJSONString(response);
                            exchange.respond(CoAP.ResponseCode.CONTENT, reply);
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            // respond(String) replies with the CONTENT code, the same as success,
                            // so the caller must read the body to tell a failure from a success.
                            exchange.respond(Response.failResponseString(errorCode,errorMsg));
                        }
                    };
                    dispatchMessage(request,callback);
                } catch (Exception e) {
                    LogAdapter.e(TAG, " handlePOST is error " + e.getMessage());
                    // The error reply carries an empty error code and the exception's message.
                    exchange.respond(CoAP.ResponseCode.CONTENT, Response.failResponseString("" ,e.getMessage()));
                }
            }

            @Override
            public void handleGET(CoapExchange exchange) {
                super.handleGET(exchange);
            }
        }));

        try {
            server.start();
            if (connectCallback != null) {
                connectCallback.onSuccess(Protocol.COAP.name());
            }
            LogAdapter.i(TAG, Protocol.COAP.name() + "服务开启成功[ip=" + ip + ":" + port + "]");

        } catch (Exception e) {
            LogAdapter.e(TAG, Protocol.COAP.name() + "服务开启失败[ip=" + ip + ":" + port + "] error=" + e.getMessage());
            if (connectCallback != null) {
                connectCallback.onError(e.getMessage());
            }
        }
    }

    @Override
    public void stopServer() {
        // Requires an earlier startServer; until then server is null.
        server.stop();
    }

    @Override
    public boolean isConnected() {
        return false;
    }
}
