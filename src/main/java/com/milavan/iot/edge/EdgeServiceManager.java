/*
 * Singleton front end for talking to edge boxes on the local network. It registers action handlers
 * with ConnectManager so that incoming requests reach IEdgeService implementations. It calls
 * remote actions by building an HttpRequest and sending it to each target URL, and when no IP is
 * given it finds targets from Wi-Fi scan results through EdgeApHelper. init must run first, since
 * it stores the context used by handlers and scans and creates edgeApHelper. Asynchronous calls
 * run on a cached thread pool and report through EdgeCallback, while one synchronous overload
 * returns a Response directly; discoverDevice sends a UDP broadcast.
 */
package com.milavan.iot.edge;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.iot.edge.common.log.LogAdapter;
import com.milavan.iot.edge.common.util.BeanUtils;
import com.milavan.iot.edge.common.util.NetworkUtil;
import com.milavan.iot.edge.common.util.UdpSender;
import com.milavan.iot.edge.network.Callback;
import com.milavan.iot.edge.network.ConnectCallback;
import com.milavan.iot.edge.network.ConnectManager;
import com.milavan.iot.edge.network.EdgeApHelper;
import com.milavan.iot.edge.network.MessageListener;
import com.milavan.iot.edge.network.model.HttpRequest;
import com.milavan.iot.edge.network.model.NetworkParam;
import com.milavan.iot.edge.network.model.Request;
import com.milavan.iot.edge.network.model.Response;
import com.milavan.iot.edge.service.IEdgeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EdgeServiceManager {
    private final static String TAG = "EdgeServiceManager";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static EdgeServiceManager INSTANCE = new EdgeServiceManager();
    private static Map<String, IEdgeService> edgeServiceMap = new ConcurrentHashMap<>();
    /**
     * Set by init and read by incoming-message handlers and Wi-Fi scans; it is null until init
     * runs.
     */
    private static Context sContext;
    /**
     * Null until init runs. A call to getEdgeIpByAp before then throws, and invokeEdgeService
     * reports that throw through onError.
     */
    private EdgeApHelper edgeApHelper;
    public static final int DISCOVER_PORT = 16888;
    public static final String BROADCAST_ADDRESS = "255.255.255.255";
    public static final String ACTION_DEVICE_DISCOVERY = "device_discovery";

    private final ExecutorService executor = Executors.newCachedThreadPool();


    private EdgeServiceManager() {

    }

    public static EdgeServiceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        EdgeServiceManager.sContext = context;
        edgeApHelper = new EdgeApHelper(context);
        ConnectManager.getInstance().init(context);
    }

    public void startServer(ConnectCallback callback) {
        ConnectManager.getInstance().startServer(callback);
    }

    public void stopServer() {
        ConnectManager.getInstance().stopServer();
    }


    /**
     * 注册IEdgeService服务
     *
     * @param edgeService
     */
    public static void registerEdgeService(IEdgeService edgeService) {
        // A null service is ignored without any signal to the caller.
        if (edgeService == null) {
            return;
        }
        addMessageListener(edgeService);
    }

    /**
     * 注销IEdgeService服务
     *
     * @param action
     */
    public static void unregisterEdgeService(String action) {
        // A null or empty action is ignored.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        removeMessageListener(action);
    }


    private static void addMessageListener(IEdgeService edgeService) {

        // The action name and body class are read once, at registration. Each incoming message
        // then calls onService with the static context and that same action name.
        ConnectManager.getInstance().addMessageListener(edgeService.getActionName(), edgeService.getRequestBodyClass(), new MessageListener() {
            @Override
            public void onReceiveMessage(Request request, Callback<Response> callback) {
                edgeService.onService(sContext, edgeService.getActionName(), request, callback);
            }
        });
    }

    private static void removeMessageListener(String action) {
        ConnectManager.getInstance().removeMessageListener(action);
    }

    /**
     * 注册IEdgeService服务
     *
     * @param action
     * @param dataClass
     * @param messagelistener
     */
    public <T> void registerEdgeService(String action, Class dataClass, MessageListener messagelistener) {
        IEdgeService<T> edgeService = new IEdgeService<T>() {
            @Override
            public void onService(Context context, String actionName, Request<T> data, Callback<Response> callback) {
                messagelistener.onReceiveMessage(data, callback);
            }

            @Override
            public String getActionName() {
                return action;
            }

            @Override
            public Class getRequestBodyClass() {
                return dataClass;
            }
        };
        // Registers messagelistener directly under the action, with dataClass in the slot that
        // addMessageListener above fills from getRequestBodyClass.
        ConnectManager.getInstance().addMessageListener(action, dataClass, messagelistener);
    }


    /**
     * 调用IEdgeService服务
     *
     * @param action
     * @param requestData
     * @param dataClass
     * @param callback
     * @param <T>
     * @param <P>
     */
    public <T, P> void invokeEdgeService(String action, P requestData, Class dataClass, EdgeCallback<T> callback) {
        // Chains through the overloads with a default NetworkParam, an empty IP and then an empty
        // list, which makes the call find boxes by Wi-Fi scan.
        invokeEdgeService(new NetworkParam(), action, requestData, dataClass, callback);
    }

    /**
     * 调用IEdgeService服务
     *
     * @param ip
     * @param action
     * @param requestData
     * @param dataClass
     * @param callback
     * @param <T>
     * @param <P>
     */
    public <T, P> void invokeEdgeService(String ip, String action, P requestData, Class dataClass, EdgeCallback<T> callback) {
        invokeEdgeService(ip, new NetworkParam(), action, requestData, dataClass, callback);
    }

    /**
     * 调用IEdgeService服务
     *
     * @param param
     * @param action
     * @param requestData
     * @param dataClass
     * @param callback
     * @param <T>
     * @param <P>
     */
    public <T, P> void invokeEdgeService(NetworkParam param, String action, P requestData, Class dataClass, EdgeCallback<T> callback) {
        // An empty IP turns into an empty list below, which selects the scan fallback.
        invokeEdgeService("", param, action, requestData, dataClass, callback);
    }

    /**
     * 调用IEdgeService服务
     *
     * @param ip
     * @param param
     * @param action
     * @param requestData
     * @param dataClass
     * @param callback
     * @param <T>
     * @param <P>
     */
    public <T, P> void invokeEdgeService(final String ip, final NetworkParam param, String action, final P requestData, final Class dataClass, final EdgeCallback<T> callback) {
        final List<String> ipList = new ArrayList<>();
        // A null or empty IP gives an empty list, and the async path treats an empty list as a
        // request to scan.
        if (!TextUtils.isEmpty(ip)) {
            ipList.add(ip);
        }
        invokeEdgeService(ipList, param, action, requestData, dataClass, callback);
    }


    /**
     * 同步访问
     *
     * @param ip
     * @param param
     * @param action
     * @param requestData
     * @param dataClass
     * @return
     */
    public <T, P> Response<T> invokeEdgeService(String ip, NetworkParam param, String action, P requestData, Class dataClass) {
        final List<String> ipList = new ArrayList<>();
        if (!TextUtils.isEmpty(ip)) {
            ipList.add(ip);
        }
        // Runs on the calling thread and uses ip directly, with no scan fallback when it is empty.
        return bindEdgeServer(ip, param, action, requestData, dataClass);
    }

    /**
     * @param ipList
     * @param param
     * @param action
     * @param requestData
     * @param dataClass
     * @param callback
     * @param <T>         服务端数据response
     * @param <P>         客户端请求数据
     */
    public <T, P> void invokeEdgeService(final List<String> ipList, final NetworkParam param, String action, final P requestData, final Class dataClass, final EdgeCallback<T> callback) {
        // With no callback there is no way to report a result, so nothing is sent.
        if (callback == null) {
            return;
        }
        // The work runs on the pool, so every callback arrives on a pool thread, not the caller's.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> connectIpList = ipList;
                    // Targets come from the caller's list first. Otherwise they come from a scan:
                    // an empty scan gives WIFI_DISABLED, and no matching access point gives
                    // CANNOT_FIND_BOX.
                    if (connectIpList == null || connectIpList.size() == 0) {
                        List<ScanResult> wifiList = NetworkUtil.getWifiList(sContext);
                        if (wifiList == null || wifiList.size() == 0) {
                            callback.onError(EdgeError.WIFI_DISABLED.errorCode, EdgeError.WIFI_DISABLED.errorMsg);
                            return;
                        }
                        connectIpList = getEdgeIpByAp(wifiList);
                    }
                    if (connectIpList == null || connectIpList.size() == 0) {
                        callback.onError(EdgeError.CANNOT_FIND_BOX.errorCode, EdgeError.CANNOT_FIND_BOX.errorMsg);
                        return;
                    }
                    // The same callback goes to every address, so it may be called once per
                    // address. With two boxes found, for example, onSuccess or onError can fire
                    // twice.
                    for (String ip : connectIpList) {
                        bindEdgeServer(ip, param, action, requestData, dataClass, callback);
                    }
                } catch (Exception e) {
                    // Any exception, including one from the scan, becomes onError with an empty
                    // code and the exception message in brackets.
                    callback.onError("", "调用小盒服务失败[" + e.getMessage() + "]");
                }
            }
        });
    }


    private <T, P> void bindEdgeServer(String ip, NetworkParam param, String action, P requestData, Class dataClass, final EdgeCallback<T> callback) {
        String url = ConnectManager.getInstance().getUrl(param.protocol, ip);
        // Without a URL, only this address fails with CANNOT_GET_SERVER_URL, and the caller's loop
        // goes on to the next IP.
        if (TextUtils.isEmpty(url)) {
            callback.onError(EdgeError.CANNOT_GET_SERVER_URL.errorCode, EdgeError.CANNOT_GET_SERVER_URL.errorMsg);
            return;
        }
        HttpRequest<P> request = new HttpRequest<>();
        request.setAction(action);
        request.setPayload(requestData);
        // The request data is sent both as the payload object and flattened into a params map by
        // BeanUtils.
        request.setParams((Map) BeanUtils.objectToMap(requestData));
        request.setTimeout(param.timeout);
        request.setProtocol(param.protocol);
        // Adapts ConnectManager's Callback to EdgeCallback and forwards success and error
        // unchanged.
        ConnectManager.getInstance().sendRequest(url, request, dataClass, new Callback<T>() {
            @Override
            public void onSuccess(T data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }


    /**
     * 同步访问
     * @param ip
     * @param param
     * @param action
     * @param requestData
     * @param dataClass
     * @param <T>
     * @param <P>
     * @return
     */
    private <T, P> Response<T> bindEdgeServer(String ip, NetworkParam param, String action, P requestData, Class dataClass) {
        String url = ConnectManager.getInstance().getUrl(param.protocol, ip);
        if (TextUtils.isEmpty(url)) {
            // The synchronous form reports a missing URL as a failed Response instead of a
            // callback.
            return Response.failResponse(EdgeError.CANNOT_GET_SERVER_URL.errorCode, EdgeError.CANNOT_GET_SERVER_URL.errorMsg);
        }
        HttpRequest<P> request = new HttpRequest<>();
        request.setAction(action);
        request.setPayload(requestData);
        request.setParams((Map) BeanUtils.objectToMap(requestData));
        request.setTimeout(param.timeout);
        request.setProtocol(param.protocol);
        return ConnectManager.getInstance().sendRequest(url, -1, request, dataClass);
    }

    /**
     * 发送广播包
     *
     * @param ip
     * @param sid
     * @param port
     */
    public void discoverDevice(String ip, String sid, int port) {
        LogAdapter.i(TAG, "开始搜索设备");
        Request<String> request = new Request<>();
        request.setAction(ACTION_DEVICE_DISCOVERY);
        Map<String, String> map = new HashMap<>();
        map.put("ip", ip);
        map.put("sid", sid);
        request.setParams(map);
        LogAdapter.i(TAG, "message=" + JSON.toJSONString(request));
        // The message is a Request with the device_discovery action and the ip and sid params,
        // serialized to JSON and broadcast over UDP on the given port, not DISCOVER_PORT.
        UdpSender.sendTo(System.getProperty("iot.edge.broadcast", BROADCAST_ADDRESS), port, JSON.toJSONString(request));
    }

    /**
     * AP模式配网时，获取小盒Ip
     *
     * @param callback
     */
    public void getEdgeIpByAp(EdgeCallback<List<String>> callback) {
        // Runs on the caller's thread and makes the same checks, in the same order, as the scan
        // fallback in the async invoke.
        if (callback == null) {
            return;
        }
        List<ScanResult> wifiList = NetworkUtil.getWifiList(sContext);
        if (wifiList == null || wifiList.size() == 0) {
            callback.onError(EdgeError.WIFI_DISABLED.errorCode, EdgeError.WIFI_DISABLED.errorMsg);
            return;
        }
        List<String> ipList = getEdgeIpByAp(wifiList);
        if (ipList == null || ipList.size() == 0) {
            callback.onError(EdgeError.CANNOT_FIND_BOX.errorCode, EdgeError.CANNOT_FIND_BOX.errorMsg);
            return;
        }
        callback.onSuccess(ipList);
    }


    /**
     * AP模式配网时，获取小盒Ip
     *
     * @param wifiList
     * @return
     */
    public List<String> getEdgeIpByAp(List<ScanResult> wifiList) {
        // Keeps only the edge boxes' access-point names from the scan, then lets EdgeApHelper turn
        // those names into IP addresses.
        List<String> nameList = edgeApHelper.filterEdgeAp(wifiList);
        List<String> ipList = edgeApHelper.parseIpList(nameList);
        return ipList;
    }


    /**
     * errorCode is an EdgeError code, or an empty string when invokeEdgeService catches an
     * exception.
     */
    public interface EdgeCallback<T> {

        void onSuccess(T data);

        void onError(String errorCode, String errorMsg);

    }


}
