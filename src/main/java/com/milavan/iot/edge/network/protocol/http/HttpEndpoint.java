/*
 * Runs an HTTP server on the shared AndroidAsync loop that accepts JSON requests at the configured
 * path and hands them to the dispatcher. It also posts JSON requests to other endpoints with the
 * default AsyncHttpClient. Both directions carry a NetStatistics record inside the Request and
 * Response bodies. The sender starts the record and stores the data size, the server marks receipt
 * and response start and copies the record into its reply, and the sender completes the record
 * when the reply arrives. isConnected tracks only whether the listen call in startServer returned
 * without throwing and whether stopServer has run.
 */
package com.milavan.iot.edge.network.protocol.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.StringBody;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.koushikdutta.async.parser.StringParser;
import com.koushikdutta.async.util.Charsets;
import com.milavan.iot.edge.common.log.LogAdapter;
import com.milavan.iot.edge.network.Callback;
import com.milavan.iot.edge.network.ConnectCallback;
import com.milavan.iot.edge.network.MessageListener;
import com.milavan.iot.edge.network.model.Request;
import com.milavan.iot.edge.network.model.Response;
import com.milavan.iot.edge.network.protocol.BaseEndpoint;
import com.milavan.iot.edge.network.protocol.Protocol;
import com.milavan.iot.edge.network.protocol.ResourceConfig;
import com.milavan.iot.edge.network.statistic.NetStatistics;
import com.milavan.iot.edge.network.statistic.StatisticsUtil;

import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;

public class HttpEndpoint extends BaseEndpoint {

    private static final String TAG = "HttpEndpoint";
    private MessageListener listener = null;
    /**
     * Created with the endpoint; startServer registers the error callback and the POST route on
     * it, and stopServer stops it.
     */
    AsyncHttpServer asyncHttpServer = new AsyncHttpServer();
    private AtomicBoolean isConnected = new AtomicBoolean(false);

    public HttpEndpoint(Context context, ResourceConfig config) {
       super(context,config);
    }

    @Override
    public void startServer(String ip, int port, final ConnectCallback connectCallback) {
        LogAdapter.i(TAG,"startServer["+ip+":"+port+"]");
        if( port <= 0){
            port = config.port;
        }

        asyncHttpServer.setErrorCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception e) {
                if (connectCallback != null) {
                    connectCallback.onError(e.getMessage());
                }
            }
        });

        asyncHttpServer.post(config.path, new HttpServerRequestCallback() {
            @Override
            public void onRequest(AsyncHttpServerRequest request, final AsyncHttpServerResponse asyncHttpServerResponse) {
                LogAdapter.d(TAG, "收到请求:" + request.toString());

                try {
                    // The body is read as a String; a missing or non-string body throws, and the
                    // catch answers it.
                    String body = (String) request.getBody().get();
                    long begin = System.currentTimeMillis();
                    final Request req = JSON.parseObject(body, Request.class);
                    LogAdapter.d(TAG,"request json解析耗时:"+ (System.currentTimeMillis() - begin));
                    NetStatistics netStatistics = req.getNetStatistics();
                    // Senders that attached no statistics get a fresh record, so the steps below
                    // never see null.
                    if(netStatistics == null){
                        netStatistics = new NetStatistics();
                        req.setNetStatistics(netStatistics);
                    }
                    //网络统计
                    StatisticsUtil.onRequestReceived(netStatistics);
                    StatisticsUtil.onResponseStart(netStatistics);

                    final NetStatistics finalNetStatistics = netStatistics;
                    // Replies on the same response object. On success the statistics gathered here
                    // are attached so the sender can complete them, while errors send a fail body
                    // without statistics.
                    Callback callback = new Callback<Response>() {

                        @Override
                        public void onSuccess(Response response) {
                            response.setNetStatistics(finalNetStatistics);
                            String json  = JSON.toJSONString(response);
                            asyncHttpServerResponse.send("application/json", json);
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            asyncHttpServerResponse.send("application/json",Response.failResponseString(errorCode,errorMsg));
                        }
                    };
                    dispatchMessage(req,callback);
                } catch(Exception e) {
                    // Exceptions with no message fall back to toString, so the reply still names
                    // the exception type.
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        asyncHttpServerResponse.send("application/json",Response.failResponseString("",e.getMessage()));
                    } else {
                        asyncHttpServerResponse.send("application/json",Response.failResponseString("",e.toString()));
                    }
                }
            }
        });

        try {
            // InetAddress.getByName throws here for an unresolvable ip; the catch reports that to
            // connectCallback and leaves isConnected false.
            AsyncServer.getDefault().listen(InetAddress.getByName(ip), port, asyncHttpServer.getListenCallback());
            LogAdapter.i(TAG, Protocol.HTTP.name()+"服务开启成功[ip=" + ip + ":" + port + "]");

            if (connectCallback != null) {
                connectCallback.onSuccess(Protocol.HTTP.name());
            }

            isConnected.set(true);
        } catch (Exception e) {
            if (connectCallback != null) {
                connectCallback.onError("start server error:"+e.getMessage());
            }
            isConnected.set(false);
            LogAdapter.e(TAG,Protocol.HTTP.name()+ "服务开启失败[ip=" + ip + ":" + port + "] error=" + e.getMessage());
        }
    }

    @Override
    protected void startClient(long timeout) {

    }

    /**
     * Copies every request param into a header; a null or empty map adds nothing. Because this
     * runs after the charset headers are set, a param with the same name replaces them.
     */
    private void setHeader(AsyncHttpRequest request,Map<String,String> header){
        if(header != null && header.size() > 0){
            for (Map.Entry<String,String> entry : header.entrySet()) {
                request.setHeader(entry.getKey(),entry.getValue());
            }
        }
    }

    /**
     * Posts request as JSON to url and reports through callback. Statistics are started and sized
     * before serialization so that they travel inside the body, and the request's own timeout
     * bounds the call. A transport error goes to handleResponseError. Otherwise the text is parsed
     * as a Response with responseClazz as payload type (String when null), and its success flag
     * chooses onSuccess with the payload or onError with its code and message. A parse failure
     * ends in onError with an empty code.
     */
    public <T> void send(String url, Request request, final Class responseClazz, final Callback<T> callback) {
        LogAdapter.i(TAG,"开始请求数据：url="+url+",request="+request);
        final CustomAsyncHttpPost httpPost = new CustomAsyncHttpPost(url);

        httpPost.setHeader("Accept-Charset", "UTF-8");
        httpPost.setHeader("Content-Type", "text/plain;charset:utf-8;");

        setHeader(httpPost,request.getParams());

        //网络统计
        NetStatistics netStatistics = new NetStatistics();
        StatisticsUtil.onStart(netStatistics);
        StatisticsUtil.onDataSize(netStatistics,request);
        request.setNetStatistics(netStatistics);

        String jsonRequest = JSON.toJSONString(request);

        StringBody body = new StringBody(jsonRequest);
        httpPost.setBody(body);

        httpPost.setTimeout(request.getTimeout());


        LogAdapter.d(TAG,"BODY:"+body.toString());
        LogAdapter.d(TAG,"HEADER:"+httpPost.getHeaders().toString());
        LogAdapter.d(TAG,"httpPost:"+body.length());
        // Turns on the library's verbose logging, which the custom post also copies to LogAdapter.
        httpPost.setLogging(TAG,Log.VERBOSE);

        StringParser parser = new StringParser(Charsets.UTF_8);
        AsyncHttpClient.getDefaultInstance().execute(httpPost, parser, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse httpResponse, String result) {
                LogAdapter.d(TAG,"收到服务器响应："+result);
                if(e != null){
                    handleResponseError(e,httpResponse,callback);
                    return;
                }

                Class clazz = responseClazz;
                if(clazz == null){
                    clazz = String.class;
                }


                try {
                    long begin = System.currentTimeMillis();
                    Response<T> response = JSON.parseObject(result, new TypeReference<Response<T>>(clazz){});
                    LogAdapter.d(TAG,"response json解析耗时:"+ (System.currentTimeMillis() - begin));
                    if(response != null) {
                        // The record completed here is the one parsed from the reply, which the
                        // server filled in, not the local netStatistics object.
                        StatisticsUtil.onResponseCompleted(response.netStatistics);
                        StatisticsUtil.onEnd(response.netStatistics);
                        LogAdapter.d(TAG,"netStatistics="+response.netStatistics);
                        if (response.isSuccess()) {
                            callback.onSuccess(response.getPayload());
                        } else {
                            callback.onError(response.getErrorCode(),response.getErrorMsg());
                        }
                    }else{
                        callback.onError("","response为空");
                    }
                } catch (Exception ex) {
                    callback.onError("","response解析失败：error="+ex.getMessage());
                }
            }
        });
    }

    private static <T> Response<T> parseResponse(String resultString, Class<T> clazz) {
        Response<T> result = JSONObject.parseObject(resultString, new TypeReference<Response<T>>(clazz) {});
        return result;
    }

    /**
     * Builds the error pair for a failed exchange. The code is the HTTP status when a response
     * exists and an empty string otherwise. A TimeoutException gets a fixed message asking the
     * user to check they are on the same local network, and an empty message is replaced by a
     * no-response fallback. For example, a timeout with no response yields code "" and the timeout
     * text.
     */
    private void handleResponseError(Exception e, AsyncHttpResponse httpResponse, Callback callback) {
        String errorCode = httpResponse != null ? String.valueOf(httpResponse.code()) : "";
        String errorMsg = e instanceof TimeoutException ? "请求服务超时，请确保和小盒是否在局域网" : e.getMessage();

        callback.onError(errorCode,TextUtils.isEmpty(errorMsg) ? "请求失败，服务器无响应":errorMsg);
        LogAdapter.e(TAG, "http response error:" + e.getMessage());
    }

    @Override
    public void stopServer() {
        // Stops the server and clears the flag; it does not check that the server was ever
        // started.
        asyncHttpServer.stop();
        isConnected.set(false);
    }

    @Override
    public boolean isConnected() {
        return isConnected.get();
    }

    private static synchronized SSLContext getSSLContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            return sslContext;
        } catch (GeneralSecurityException e) {
            throw new AssertionError(); // The system has no TLS. Just give up.
        }
    }
}
