/*
 * Holds one process-wide list of protocol connectors and routes server start and stop, URL
 * building and outbound requests to the connector whose protocol matches. init must run first: it
 * creates the list and registers and initializes an HTTP and a CoAP connector, and every other
 * method reads that list. Inbound message handlers are not kept here but delegated to
 * MessageManager. Server start and stop run on a shared cached thread pool, while the synchronous
 * sendRequest runs on the caller's thread and the asynchronous one hands the callback to the
 * connector.
 */
package com.milavan.iot.edge.network;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.iot.edge.common.log.LogAdapter;
import com.milavan.iot.edge.common.util.NetworkUtil;
import com.milavan.iot.edge.network.connector.CoapConnector;
import com.milavan.iot.edge.network.connector.HttpConnector;
import com.milavan.iot.edge.network.connector.IConnector;
import com.milavan.iot.edge.network.model.Request;
import com.milavan.iot.edge.network.model.Response;
import com.milavan.iot.edge.network.model.ResponseError;
import com.milavan.iot.edge.network.protocol.Protocol;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Connect管理器
 */
public class ConnectManager {
    private static final String TAG = "ConnectManager";
    /**
     * Created eagerly when the class loads; all callers share this one instance and its connector
     * list.
     */
    private static ConnectManager INSTANCE = new ConnectManager();
    /**
     * CopyOnWriteArrayList, so the for-each loops below iterate a snapshot and a concurrent add or
     * remove never throws ConcurrentModificationException. Insertion order matters because lookups
     * return the first connector for a protocol.
     */
    private List<IConnector> connectorList;
    /**
     * Cached pool: each submitted start or stop gets an idle or new thread, so several connectors
     * can start in parallel.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private Context context;

    private ConnectManager() {
    }

    public static ConnectManager getInstance() {
        return INSTANCE;
    }

    /**
     * Calling init again replaces the list with a fresh one holding new HTTP and CoAP connectors;
     * connectors from the earlier list are dropped without any stop call. The context is set first
     * because initConnector hands it to each connector.
     */
    public void init(Context context) {
        this.context = context;
        connectorList = new CopyOnWriteArrayList<>();
        LogAdapter.d(TAG, "ConnectManager init");
        addConnector(new HttpConnector());
        addConnector(new CoapConnector());
    }

    private void initAllConnector() {
        if (connectorList.size() < 0) {
            return;
        }
        for (IConnector connector : connectorList) {
            try {
                connector.init(context);
            } catch (Exception e) {
                LogAdapter.e(TAG, "initConnector ERROR:" + e.getMessage());
            }
        }
    }

    /**
     * A connector's init failure is logged and swallowed; addConnector has already added it, so it
     * stays in the list and can still be looked up.
     */
    private void initConnector(IConnector connector) {
        if (connector != null) {
            try {
                connector.init(context);
            } catch (Exception e) {
                LogAdapter.e(TAG, "initConnector ERROR:" + e.getMessage());
            }
        }
    }

    /**
     * 添加并初始化连接器
     *
     * @param connector 连接器
     */
    public void addConnector(IConnector connector) {
        // A null connector is skipped here and initConnector ignores it too, so passing null does
        // nothing.
        if (connector != null) {
            LogAdapter.d(TAG, "addConnector:" + connector.toString());
            this.connectorList.add(connector);
        }
        initConnector(connector);
    }

    /**
     * 移除连接器
     *
     * @param connector 连接器
     */
    public void removeConnector(IConnector connector) {
        // Only drops the connector from the lookup list; no stop method is called on it.
        if (connector != null) {
            this.connectorList.remove(connector);
        }
    }

    /**
     * 增加消息监听器
     *
     * @param action                消息action
     * @param responseClass        返回消息中的业务数据对应的类
     * @param messageListener 消息处理器,用来实现具体业务
     */
    public void addMessageListener(String action, Class responseClass, MessageListener messageListener) {
        // Delegates to the MessageManager singleton; a second listener for the same action
        // replaces the first.
        MessageManager.getInstance().addMessageListener(action, responseClass, messageListener);
    }

    /**
     * 移除消息监听器
     *
     * @param action 消息action
     */
    public void removeMessageListener(String action) {
        MessageManager.getInstance().removeMessageListener(action);
    }

    /**
     * Returns null when relativeUrl is null or empty or when no connector handles the protocol;
     * otherwise the matching connector builds the URL.
     */
    public String getUrl(Protocol protocol, String relativeUrl) {
        if (TextUtils.isEmpty(relativeUrl)) {
            return null;
        }
        IConnector connector = getConnector(protocol);
        if (connector == null) {
            return null;
        }
        return connector.getUrl(relativeUrl);
    }

    /**
     * 启动Server
     */
    public void startServer(final ConnectCallback callback) {
        // With no connectors this returns without calling the callback at all.
        if (connectorList.size() <= 0) {
            return;
        }
        // The local IP is resolved once and shared by every connector, and each one starts on its
        // own configured port.
        final String ip = NetworkUtil.getIP();
        if (TextUtils.isEmpty(ip)) {
            callback.onError("无法获取本地ip地址");
            LogAdapter.e(TAG, "无法获取本地ip地址");
            return;
        }
        for (final IConnector connector : connectorList) {
            if (connector != null) {
                try {
                    // Each connector starts on a pool thread after this method may already have
                    // returned, so the callback can be invoked once per connector and from
                    // different threads.
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            connector.startServer(ip, connector.getPort(), callback);
                        }
                    });
                } catch (Exception e) {
                    // This catch guards the submit call itself, for example a task rejected by the
                    // pool.
                    callback.onError("startServer failed:e=" + e.getMessage());
                    LogAdapter.e(TAG, "startServer failed:e=" + e.getMessage());
                }
            }
        }
    }

    /**
     * 关闭Server
     */
    public void stopServer() {
        // Stops are submitted to the pool too, so this returns before any connector has stopped.
        if (connectorList.size() <= 0) {
            return;
        }
        for (final IConnector connector : connectorList) {
            if (connector != null) {
                try {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            connector.stopSever();
                        }
                    });
                } catch (Exception e) {
                    LogAdapter.e(TAG, "stopSever failed:e=" + e.getMessage());
                }
            }
        }
    }

    /**
     * @param protocol 通信协议
     * @return 连接服务器是否成功
     */
    public boolean isConnected(Protocol protocol) {
        IConnector connector = getConnector(protocol);
        if (connector == null) {
            return false;
        }
        return connector.isConnected();
    }

    /**
     * 同步发送消息，在调用线程里执行，耗时操作需要在子线程里调用
     *
     * @param serverIp     服务器ip地址
     * @param serverPort   服务器端口
     * @param request      请求消息
     * @param responseType 请求响应类型
     * @param <T>          返回结果负载类型
     * @return 请求结果
     */
    public <T> Response<T> sendRequest(String serverIp, int serverPort, Request request, Class responseType) {
        // Checks run in a fixed order and each failure returns a failed Response instead of
        // throwing: no connectors, null request, unresolved port, then no connector for the
        // protocol.
        Response<T> response = null;
        if (connectorList.size() <= 0) {
            LogAdapter.e(TAG, "sendRequest error:have not add any Connector!");
            response = Response.failResponse(ResponseError.NO_MATCH_CONNECTOR.errorCode
                    , ResponseError.NO_MATCH_CONNECTOR.errorMsg);
            return response;
        }
        if (request == null) {
            LogAdapter.e(TAG, "sendRequest error:request == null!");
            response = Response.failResponse(ResponseError.EMPTY_REQUEST.errorCode
                    , ResponseError.EMPTY_REQUEST.errorMsg);
            return response;
        }
        // -1 asks for the protocol's default port, taken from the first connector with that
        // protocol; if none matches it stays -1 and the next check fails, so a request with port
        // -1 and no matching connector gets INVALID_PORT rather than NO_MATCH_CONNECTOR.
        if (serverPort == -1) {
            serverPort = getDefaultPort(request.getProtocol());
        }
        if (serverPort == -1) {
            LogAdapter.e(TAG, "sendRequest error:serverPort " + serverPort + "is invalid");
            response = Response.failResponse(ResponseError.INVALID_PORT.errorCode
                    , ResponseError.INVALID_PORT.errorMsg);
            return response;
        }
        IConnector connector = getConnector(request.getProtocol());
        if (connector == null) {
            LogAdapter.e(TAG, "sendRequest error:have no any connector match protocol:" + request.getProtocol());
            response = Response.failResponse(ResponseError.NO_MATCH_CONNECTOR.errorCode
                    , ResponseError.NO_MATCH_CONNECTOR.errorMsg);
            return response;
        }

        // An exception from the connector becomes a failed Response with code "2001" and the
        // exception message appended, so this method does not throw from the send.
        try {
            response = connector.send(withPort(serverIp, serverPort), request, responseType);
        } catch (Exception e) {
            LogAdapter.e(TAG, "sendRequest failed:e=" + e.getMessage());
            response = Response.failResponse("2001"
                    , "发送消息失败，error=" + e.getMessage());
        }
        return response;
    }

    /**
     * 异步发送消息，使用协议默认端口
     *
     * @param serverIp     服务器ip地址
     * @param request      请求消息
     * @param responseType 请求响应类型
     * @param callback     结果回调
     * @param <T>          返回结果负载类型
     */
    public <T> void sendRequest(String serverIp, Request request, Class responseType, Callback<T> callback) {
        sendRequest(serverIp, -1, request, responseType, callback);
    }

    /**
     * 异步发送消息
     *
     * @param serverIp     服务器ip地址
     * @param serverPort   服务器端口，-1表示使用协议默认端口
     * @param request      请求消息
     * @param responseType 请求响应类型
     * @param callback     结果回调
     * @param <T>          返回结果负载类型
     */
    public <T> void sendRequest(String serverIp, int serverPort, Request request, Class responseType, Callback<T> callback) {
        // Without a callback there is nowhere to report a result, so the call is only logged and
        // dropped.
        if (callback == null) {
            LogAdapter.e(TAG, "sendRequest error:callback == null!");
            return;
        }
        // Same check order as the synchronous overload, but each failure goes to callback.onError
        // and the method returns without throwing.
        if (connectorList.size() <= 0) {
            callback.onError(ResponseError.NO_MATCH_CONNECTOR.errorCode
                    , ResponseError.NO_MATCH_CONNECTOR.errorMsg);
            LogAdapter.e(TAG, "sendRequest error:have not add any Connector!");
            return;
        }
        if (request == null) {
            callback.onError(ResponseError.EMPTY_REQUEST.errorCode
                    , ResponseError.EMPTY_REQUEST.errorMsg);
            LogAdapter.e(TAG, "sendRequest error:request == null!");
            return;
        }
        if (serverPort == -1) {
            serverPort = getDefaultPort(request.getProtocol());
        }
        if (serverPort == -1) {
            callback.onError(ResponseError.INVALID_PORT.errorCode
                    , ResponseError.INVALID_PORT.errorMsg);
            LogAdapter.e(TAG, "sendRequest error:serverPort " + serverPort + "is invalid");
            return;
        }
        IConnector connector = getConnector(request.getProtocol());
        if (connector == null) {
            callback.onError(ResponseError.NO_MATCH_CONNECTOR.errorCode
                    , ResponseError.NO_MATCH_CONNECTOR.errorMsg);
            LogAdapter.e(TAG, "sendRequest error:have no any connector match protocol:" + request.getProtocol());
            return;
        }
        // The connector receives the callback and reports the result; an exception thrown
        // synchronously by send is reported here through onError with code "2001".
        try {
            connector.send(withPort(serverIp, serverPort), request, responseType, callback);
        } catch (Exception e) {
            callback.onError("2001"
                    ,"发送消息失败，error=" + e.getMessage());
            LogAdapter.e(TAG, "sendRequest failed:e=" + e.getMessage());
        }
    }

    /**
     * Callers pass the server as a URL built by getUrl, which carries the protocol's default
     * port; this puts the resolved port in its place, e.g. "http://10.0.0.2:12122/index" with
     * port 8080 gives "http://10.0.0.2:8080/index". Text without a host comes back unchanged.
     */
    private static String withPort(String url, int port) throws URISyntaxException {
        URI uri = new URI(url);
        return new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), port, uri.getPath(), uri.getQuery(), uri.getFragment()).toString();
    }

    /**
     * @param protocol 协议类型
     * @return 该协议默认端口号，没有匹配的连接器时返回-1
     */
    private int getDefaultPort(Protocol protocol) {
        // Scans in insertion order and returns the port of the first connector whose getProtocol()
        // is the same reference as protocol, or -1 when none matches.
        if (connectorList.size() <= 0) {
            return -1;
        }
        for (IConnector connector : connectorList) {
            if (connector.getProtocol() == protocol) {
                return connector.getPort();
            }
        }
        return -1;
    }

    /**
     * 根据请求对应的协议类型获取请求处理器
     *
     * @param protocol 协议类型
     * @return 请求处理器
     */
    private IConnector getConnector(Protocol protocol) {
        // Same first-match rule as getDefaultPort: of two connectors with one protocol, the one
        // added earlier always wins.
        if (connectorList.size() <= 0) {
            return null;
        }
        for (IConnector connector : connectorList) {
            if (connector.getProtocol() == protocol) {
                return connector;
            }
        }
        return null;
    }
}
