/*
 * Provisions a Wi-Fi gateway with a router's credentials, then registers the gateway and its child
 * devices with the server. A call to startWiFiSmartConfig runs on a single-thread executor and
 * works through these steps in order. It joins the gateway's own access point and opens a TCP
 * connection to it, retried on a scheduled pool. It writes the router SSID, BSSID and password as
 * JSON, and a receive thread waits for the reply. After the reply, the phone joins the router and
 * starts the CoAP server. A timer then sends UDP discovery packets until a "heartbeat" message
 * arrives, which triggers registration, sub-device binding and the success callback. The
 * singleton's fields carry state between these threads, and most stages report through the static
 * Progress reporter.
 */
package com.milavan.wenger_wsc.manager;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.milavan.iot.edge.EdgeServiceManager;
import com.milavan.iot.edge.common.util.NetworkUtil;
import com.milavan.iot.edge.model.EdgeDevice;
import com.milavan.iot.edge.model.EdgeDeviceType;
import com.milavan.iot.edge.network.Callback;
import com.milavan.iot.edge.network.ConnectCallback;
import com.milavan.iot.edge.network.MessageListener;
import com.milavan.iot.edge.network.model.Request;
import com.milavan.iot.edge.network.model.Response;
import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.utils.ScheduleManager;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_init.WengerInit;
import com.milavan.wenger_init.manager.OnRegisterListener;
import com.milavan.wenger_wsc.model.BindDeviceRequest;
import com.milavan.wenger_wsc.model.DeviceModel;
import com.milavan.wenger_wsc.model.WifiConfigRequestModel;
import com.milavan.wenger_wsc.model.WifiConfigResponseModel;
import com.milavan.wenger_wsc.utils.GatewayOperationHelper;
import com.milavan.wenger_wsc.utils.UdpSender;
import com.milavan.wenger_wsc.utils.WiFiUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NewWiFiSmartConfigManager {
    public static final String TAG = "WSC|NewWiFiSmartConfigManager";

    private static final NewWiFiSmartConfigManager ourInstance = new NewWiFiSmartConfigManager();
    /**
     * Initial delay before the first discovery packet is sent by the timer created in
     * startNetWorkTask.
     */
    private static final long DEVICE_DISCOVER_DELAY = 3000L;
    private Context mContext;
    private OnSmartConfigListener mOnSmartConfigListener;

    /**
     * Static single-thread scheduler, so connection attempts run one after another, each 2 seconds
     * after it was scheduled.
     */
    private static ScheduledExecutorService mScheduledExecutorService = Executors.newScheduledThreadPool(1);
    /**
     * Attempts with retryCount 0 through 6 reschedule on failure, and a failing attempt with
     * retryCount 7 reports an error, so at most eight connection attempts are made.
     */
    private static final int SOCKET_CONNECT_RETRY_COUNT = 7;
    /**
     * Default gateway address; connectSocket lets the wsc.gateway.ip and wsc.gateway.port system
     * properties replace it.
     */
    private static final String GATEWAY_IP = "192.168.82.1";
    private static final int GATEWAY_TCP_PORT = 16666;
    /**
     * Network name and key of the gateway's own access point, which connectAP looks for in the
     * scan list.
     */
    private static final String GATEWAY_SSID = "HONYAR-GATEWAY";
    private static final String GATEWAY_PWD = "87654321";
    /**
     * Used twice: as the wait after joining the router before startCoapServer runs, and as the
     * period of the discovery timer.
     */
    private static final long START_COAP_DELAY = 5000L;
    private static final long TCP_CONNECT_DELAY = 5000L;
    /**
     * Router credentials stored at start; they go into the request sent to the gateway and are
     * used again when the phone rejoins the router.
     */
    private String mRouterSSID;
    private String mRouterBSSID;
    private String mRouterPWD;

    private Socket mSocket;
    private OutputStream mOutStream;
    private Thread mReceiveThread;
    /**
     * Volatile because the receive thread polls it while the scheduler thread assigns it after
     * connecting.
     */
    private volatile InputStream mInStream;
    private Timer mTimer;
    private NetworkConfirmTask mNetworkConfirmTask;
    /**
     * Stop flag for the receive loop; it is cleared at each start and set by closeConnection.
     */
    private volatile boolean stopThread = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Discovery packets sent since startNetWorkTask reset it to 0; once it exceeds
     * DISCOVERY_RETRY_COUNT the attempt ends with an error.
     */
    private int mDiscoveryCount = 0;
    private static final int DISCOVERY_RETRY_COUNT = 15;
    /**
     * Runs each startWiFiSmartConfig call in submission order, so the caller is not held while the
     * flow scans and connects.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Default UDP port for discovery packets; the wsc.confirm.port system property overrides it.
     */
    private static final int GATEWAY_COAP_PORT = 16888;

    public static NewWiFiSmartConfigManager getInstance() {
        return ourInstance;
    }

    /**
     * Private, so getInstance's shared object is the only instance.
     */
    private NewWiFiSmartConfigManager() {
    }

    /**
     * 扫描网络
     */
    public void initWiFiSmartConfig(final Context context) {
        // Starts a Wi-Fi scan on the main thread; errors are only logged and no listener is told.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    WiFiUtils.startScan(context);
                } catch (Exception exception) {
                    WLog.e(TAG, "init error: " + exception.getMessage());
                }
            }
        });
    }

    /**
     * WIFI小无线，开启智能配网
     */
    public void startWiFiSmartConfig(final Context context, final String ssid, final String bssid, final String password, final OnSmartConfigListener onSmartConfigListener) {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Must be set before startWiFiSmartConfigInternal, because connectAP and
                    // connectRouter read scan results through this context.
                    mContext = context;
                    EdgeServiceManager.getInstance().init(context);
                    // Cleared so the receive loop of this run does not stop at once because of a
                    // flag left set by an earlier closeConnection.
                    stopThread = false;
                    startWiFiSmartConfigInternal(ssid, bssid, password, onSmartConfigListener);
                } catch (Exception exception) {
                    String errorMsg = "startWiFiSmartConfig error " + exception.getMessage();
                    // Exceptions from init or from the synchronous part of the flow go straight to
                    // the caller's listener, not through Progress.
                    onSmartConfigListener.onError(errorMsg);
                    WLog.e(TAG, errorMsg);
                }
            }
        });
    }

    /**
     * WIFI小无线，开启智能配网入口
     */
    private void startWiFiSmartConfigInternal(String ssid, String bssid, String password, OnSmartConfigListener onSmartConfigListener) {
        WLog.i(TAG, "start WiFi smart config" +
                " SSID: " + ssid +
                " BSSID: " + bssid +
                " password: " + "******");

        // A null listener ends the flow with only a log entry, before any state is stored.
        if (onSmartConfigListener == null) {
            WLog.e(TAG, "onSmartConfigListener is null");
            return;
        }
        mRouterSSID = ssid;
        mRouterBSSID = bssid;
        mRouterPWD = password;
        mOnSmartConfigListener = onSmartConfigListener;
        // onStart fires before validation, so an empty SSID or password gives the caller onStart
        // followed by onError.
        mOnSmartConfigListener.onStart();

        // Hands the listener to Progress and resets its counter to 0, so every later Progress call
        // in this run reaches this listener.
        Progress.setSmartConfigListener(mOnSmartConfigListener);

        if (StringUtil.isNull(ssid) || StringUtil.isNull(password)) {
            Progress.error("SSID/password is null");
            return;
        }

        // Only the TCP step and the receive thread depend on joining the gateway AP. connectSocket
        // returns at once and connects 2 s later, so the receive thread starts first and keeps
        // checking until mInStream is set.
        if (connectAP()) {
            // 连接网关
            connectSocket(0);
            // 监听网关回复的消息
            startReceiveMsg();
        }
    }

    /**
     * 连接AP
     */
    private boolean connectAP() {
        // Searches the latest scan results for the gateway SSID; the first match alone decides the
        // result, and an empty list or no match reports "WiFi connection failed".
        List<ScanResult> scanResultList = WiFiUtils.getScanResult(mContext);
        WLog.i(TAG, "get scan result " + scanResultList);

        for (int i = 0; i < scanResultList.size(); i++) {
            ScanResult scanResult = scanResultList.get(i);
            WLog.i(TAG, " wifi list ssid = " + scanResult.SSID + " bssid = " + scanResult.BSSID);
            if (scanResult.SSID.equals(GATEWAY_SSID)) {
                //连接wifi热点
                WLog.i(TAG, "find target wifi ssid = " + scanResult.SSID);
                // A network id of -1 from WiFiUtils.connect counts as a failed join.
                int networkId = WiFiUtils.connect(mContext, GATEWAY_SSID, GATEWAY_PWD, scanResult.BSSID, scanResult.capabilities, -1);
                if (networkId == -1) {
                    WLog.i(TAG, "WiFi connection failed");
                    Progress.error("WiFi connection failed");
                    return false;
                } else {
                    WLog.i(TAG, "WiFi connection successful");
                    Progress.progress(20, "WiFi AP connection successful");
                    return true;
                }
            }
        }
        Progress.error("WiFi connection failed");
        return false;
    }

    /**
     * 连接Socket
     */
    private void connectSocket(final int retryCount) {
        mScheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the system properties are set they replace the built-in address and
                    // port.
                    mSocket = new Socket(System.getProperty("wsc.gateway.ip", GATEWAY_IP), Integer.getInteger("wsc.gateway.port", GATEWAY_TCP_PORT));
                    if (mSocket != null) {
                        mOutStream = mSocket.getOutputStream();
                        mInStream = mSocket.getInputStream();
                    }
                } catch (Exception e) {
                    // Each failure schedules the next attempt 2 s later. For example, a failure at
                    // retryCount 6 schedules retryCount 7, and a failure there reports "tcp
                    // connect failed".
                    if (retryCount < SOCKET_CONNECT_RETRY_COUNT) {
                        connectSocket(retryCount + 1);
                    } else {
                        Progress.error("tcp connect failed");
                    }
                    WLog.i(TAG, "tcp连接失败：" + e);
                    e.printStackTrace();
                    return;
                }
                WLog.i(TAG, "tcp链接成功");
                Progress.progress(30, "tcp connect success");

                //发送配网请求
                WifiConfigRequestModel requestModel = new WifiConfigRequestModel();
                // fastjson serialises this into one JSON object with action, requestId, apiVersion
                // and a params object that holds the router BSSID, SSID and password.
                requestModel.setAction("wifi_config_request");
                requestModel.setRequestId("1000001");
                requestModel.setApiVersion("1.0");

                WifiConfigRequestModel.RequestParams requestParams = new WifiConfigRequestModel.RequestParams();
                //路由器BSSID
                requestParams.setBssid(mRouterBSSID);
                //路由器名称
                requestParams.setSsid(mRouterSSID);
                //路由器密码
                requestParams.setPwd(mRouterPWD);
                requestModel.setParams(requestParams);
                WLog.i(TAG, "request params = " + requestParams);

                // Sent once with no retry; a failed write reports an error and closes the
                // connection, which also ends the receive loop.
                sendMsg(JSON.toJSONString(requestModel));
            }
        }, 2000, TimeUnit.MILLISECONDS);
    }

    /**
     * 发送消息
     */
    private void sendMsg(String msg) {
        // Copied to a local so that closeConnection setting the field to null on another thread
        // does not change which stream this call writes to.
        OutputStream outStream = mOutStream;
        // Empty messages, or a call made before a stream exists, are dropped without any progress
        // or error report.
        if ((msg.length() == 0) || (outStream == null)) {
            return;
        }
        try {
            // getBytes encodes with the platform default charset.
            outStream.write(msg.getBytes());
            outStream.flush();
            WLog.i(TAG, "发送配网请求：" + msg);
            Progress.progress(40, "send config message success");
        } catch (Exception e) {
            Progress.error("wifi smart config fail");
            closeConnection();
            e.printStackTrace();
            WLog.i(TAG, "发送配网请求失败：" + e);
        }
    }

    /**
     * 开启接受消息的线程
     */
    private void startReceiveMsg() {
        // Each read takes up to 1024 bytes, and any non-empty read is parsed as the gateway's
        // whole reply.
        mReceiveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                WLog.i(TAG, " stopthread = " + stopThread);
                while (!stopThread) {//放在线程中处理数据
                    // Until connectSocket assigns the stream, the loop checks again straight away
                    // without sleeping.
                    if (mInStream == null) {
                        continue;
                    }

                    try {
                        byte[] buf = new byte[1024];
                        int size = mInStream.read(buf);
                        WLog.i(TAG, "reveice msg count =  " + size);
                        if (size > 0) {
                            String msgdata = new String(buf, 0, size);
                            //解析接受到的配网结果返回
                            WifiConfigResponseModel responseModel = JSON.parseObject(msgdata, WifiConfigResponseModel.class);
                            WLog.i(TAG, "reveice msg " + msgdata);
                            // Calling closeConnection before connectRouter sets stopThread, so the
                            // loop ends after handling this single reply.
                            Progress.progress(60, "receive config message success");
                            //关闭TCP连接
                            closeConnection();
                            //连接路由器
                            connectRouter();
                        } else if (size < 0) {
                            // A negative count means the gateway closed the stream; this is
                            // reported as failure.
                            Progress.error("wifi smart config fail");
                            closeConnection();
                        }

                    } catch (Exception e) {
                        // closeConnection sets stopThread, so an exception ends the loop after a
                        // single error report.
                        Progress.error("wifi smart config fail");
                        closeConnection();
                        e.printStackTrace();
                    }
                }
            }
        });
        mReceiveThread.start();
    }

    /**
     * 连接路由器
     */
    private Boolean connectRouter() {
        // Same scan-list search as connectAP, but for the router SSID. With no match or a failed
        // join, it reports "connect router fail" and the flow stops there.
        List<ScanResult> scanResultList = WiFiUtils.getScanResult(mContext);
        WLog.i(TAG, "get scan result " + scanResultList);

        for (int i = 0; i < scanResultList.size(); i++) {
            ScanResult scanResult = scanResultList.get(i);
            if (scanResult.SSID.equals(mRouterSSID)) {
                //连接wifi热点
                WLog.i(TAG, "find target wifi ssid = " + scanResult.SSID);
                int networkId = WiFiUtils.connect(mContext, mRouterSSID, mRouterPWD, scanResult.BSSID, scanResult.capabilities, -1);
                if (networkId == -1) {
                    WLog.i(TAG, "WiFi connection failed");
                    Progress.error("connect router fail");

                    return false;
                } else {
                    WLog.i(TAG, "WiFi connection successful");
                    // Reports 60 again, the same value as the reply step; mHandler then starts the
                    // CoAP server on the main thread 5 s later.
                    Progress.progress(60, "connect router success");

                    //连接成功后，启动coap服务
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startCoapServer();
                        }
                    }, START_COAP_DELAY);

                    return true;
                }
            }
        }
        WLog.i(TAG, "WiFi connection failed");
        Progress.error("connect router fail");

        return false;
    }

    /**
     * 开启CoAP服务器，发现网关
     */
    private void startCoapServer() {
        // Success here only reports 80. On failure the listener is told directly, not through
        // Progress, and the server is stopped.
        EdgeServiceManager.getInstance().startServer(new ConnectCallback() {
            @Override
            public void onSuccess(String msg) {
                Progress.progress(80, "start coap server success");
                WLog.i(TAG, "startServer onSuccess:" + msg);
            }

            @Override
            public void onError(String msg) {
                WLog.e(TAG, "startServer onError:" + msg);

                mOnSmartConfigListener.onError(msg);
                exitWiFiSmartConfig();
            }
        });

        //接受网关的广播回复心跳信息
        EdgeServiceManager.getInstance().registerEdgeService("heartbeat", DeviceModel.class, new MessageListener() {
            @Override
            public void onReceiveMessage(Request msg, Callback<Response> callback) {
                // The "heartbeat" payload is a DeviceModel whose sid and ip identify the gateway.
                // The request is acknowledged with a successful empty response before the
                // follow-up work runs.
                DeviceModel deviceModel = (DeviceModel) msg.getPayload();
                WLog.i(TAG, "request:" + msg);
                WLog.i(TAG, "deviceModel:" + deviceModel);

                //返回确定信息
                Response<Void> response = new Response<>();
                response.setSuccess(true);
                response.setPayload(null);
                callback.onSuccess(response);
                Progress.progress(90, "discover device success");

                // Discovery is cancelled first so that NetworkConfirmTask cannot report "coap
                // heartbeat fail" while registration and binding run.
                WLog.i(TAG, "discover device success");

                //取消网关心跳监测
                cancelNetworkConfirmTask();
                //向服务端注册网关
                registerWiFiGateway(deviceModel.sid, deviceModel.ip, 0);
                //查询已绑定的子设备，并向服务端注册
                querySubDevice(deviceModel);
            }
        });

        //开始向网关发送心跳信息
        startNetWorkTask(START_COAP_DELAY);
    }

    /**
     * 查询已绑定的子设备，并向服务端注册
     */
    private void querySubDevice(DeviceModel deviceModel) {
        // Devices of type "gateway" are skipped and the rest go to bindSubDevice. A failed or
        // empty query is only logged, and the flow still reports 100 and onSuccess.
        Response<List<EdgeDevice>> queryEdgeDeviceListResponse = GatewayOperationHelper.getInstance().queryEdgeDeviceList(deviceModel);
        //如果查询网关设备状态成功
        if (queryEdgeDeviceListResponse.isSuccess() &&
                queryEdgeDeviceListResponse.getPayload() != null && !queryEdgeDeviceListResponse.getPayload().isEmpty()) {
            List<EdgeDevice> edgeDevices = queryEdgeDeviceListResponse.getPayload();
            WLog.i(TAG, "查询网关设备状态成功：" + queryEdgeDeviceListResponse.getPayload());


            for (EdgeDevice device : edgeDevices) {
                if ("gateway".equalsIgnoreCase(device.type)) {
                    continue;
                } else {
                    bindSubDevice(device);
                }
            }
        } else {
            WLog.e(TAG, "查询网关设备状态失败：" + queryEdgeDeviceListResponse.getErrorCode() + ":" + queryEdgeDeviceListResponse.getErrorMsg());
        }

        // Success is reported before the asynchronous bind requests finish, since their results
        // are only logged.
        Progress.progress(100, "网关配网成功");
        mOnSmartConfigListener.onSuccess(deviceModel.sid, deviceModel.ip);
        exitWiFiSmartConfig();
    }

    /**
     * 绑定子设备
     */
    private void bindSubDevice(EdgeDevice device) {
        WLog.i(TAG, "绑定设备 device = " + device);
        BindDeviceRequest request = new BindDeviceRequest();
        request.setDeviceToken(device.sid);
        request.setDeviceType(1);
        // Only these two types get a category and display name; any other type returns without
        // sending a request.
        if ("alarm_switch".equalsIgnoreCase(device.type)) {
            request.setCategory(EdgeDeviceType.ALARM_SWITCH.toString());
            request.setName("报警按钮");
        } else if ("smoke_sensor".equalsIgnoreCase(device.type)) {
            request.setCategory(EdgeDeviceType.SMOKE_SENSOR.toString());
            request.setName("烟感报警器");
        } else {
            //add other if needed
            return;
        }

        // The outcome is only logged and does not change the configuration result.
        HttpHelper.asyncRequest(request, null, new HttpHelper.CallBack<Void>() {
            @Override
            public void onSuccess(Void response) {
                WLog.i(TAG, "添加设备成功!");
            }

            @Override
            public void onError(HttpResponse.Error error) {
                WLog.i(TAG, "添加设备失败!");
            }
        });
    }

    /**
     * 发起网络确认的定时任务
     */
    private void startNetWorkTask(long period) {
        WLog.d(TAG, "开启轮询任务！");
        // Each run gets a new Timer. The first tick comes after 3 s, then one every period ms;
        // with 5000 that is 3 s, 8 s, 13 s and so on. The 16th tick, at about 78 s, raises the
        // count to 16 and ends with an error.
        mTimer = new Timer();
        mNetworkConfirmTask = new NetworkConfirmTask();
        mDiscoveryCount = 0;
        mTimer.schedule(mNetworkConfirmTask, DEVICE_DISCOVER_DELAY, period);
    }

    /**
     * 向服务端告知网关情况
     */
    public void registerWiFiGateway(String deviceToken, String ip, int type) {
        // Registers the gateway under this app's unique id as parent. The device token serves as
        // name, serial and vendor id, and its lowercased form is the second registration argument.
        String parentDeviceId = WBasic.getUniqueId();
        String innerHardwareVersion = "gw_milavan";
        String supplier = "HonYar";
        Map<String, Object> reported = new HashMap<>();
        reported.put("name", deviceToken);
        // 网关的 sn 码和设备 id 相等
        reported.put("snCode", deviceToken);
        // 设备id，供应商唯一ID
        reported.put("innerOutDeviceId", deviceToken);
        // 供应商信息
        reported.put("supplier", supplier);
        // 设备硬件型号
        reported.put("innerHardwareVersion", innerHardwareVersion);

        Map<String, Object> property = new HashMap<>();
        // The gateway IP goes into the reported map, and the property map is passed empty.
        reported.put("subDeviceIp", ip);
        // Success and failure are only logged.
        WengerInit.registerSubDevice(mContext,
                "wifi-gateway", deviceToken.toLowerCase(), deviceToken,
                parentDeviceId,
                property, reported, new OnRegisterListener() {

                    @Override
                    public void onSuccess(String registeredDeviceId, String deviceSecret) {
                        WLog.d(TAG, "registerWiFiGateway success: " + registeredDeviceId);
                    }

                    @Override
                    public void onError(String message) {
                        WLog.d(TAG, "registerWiFiGateway error: " + message);
                    }
                });
    }


    /**
     * 取消定时任务
     */
    private void cancelNetworkConfirmTask() {
        // Returns when either is missing, so a second call after cleanup does nothing; cancelling
        // the Timer as well ends its thread.
        if (mNetworkConfirmTask == null || mTimer == null) {
            return;
        }
        mNetworkConfirmTask.cancel();
        mTimer.cancel();
        mTimer = null;
        mNetworkConfirmTask = null;
    }


    /**
     * 关闭TCP连接
     */
    private synchronized void closeConnection() {
        // Synchronized because the scheduler thread (through sendMsg) and the receive thread can
        // both call it. An IOException from one close skips the remaining closes and resets.
        try {
            if(mOutStream != null){
                mOutStream.close();
                mOutStream = null;
            }
            if(mInStream != null){
                mInStream.close();
                mInStream = null;
            }

            if(mSocket != null){
                mSocket.close();
                mSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        WLog.i(TAG, "close connection");

        // The flag only takes effect at the loop's next check. A read already blocked is ended by
        // the socket close above, which makes it throw.
        if (mReceiveThread != null) {
            stopThread = true;
            mReceiveThread = null;
        }
    }

    private void runOnMainThread(Runnable runnable) {
        // Posts to the main looper when called from another thread, and runs inline when already
        // on the main thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * 退出智能配网
     */
    public void exitWiFiSmartConfig() {
        // Stops the CoAP server on the main thread; failures are only logged.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    EdgeServiceManager.getInstance().stopServer();
                } catch (Exception exception) {
                    WLog.e(TAG, "exit error: " + exception.getMessage());
                }
            }
        });
    }


    /**
     * 轮询网络
     */
    class NetworkConfirmTask extends TimerTask {
        /**
         * Each tick passes the work to ScheduleManager rather than sending on the timer thread;
         * the UDP packet goes to the address NetworkUtil.getIP returns, at the discovery port.
         */
        @Override
        public void run() {
            ScheduleManager.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    UdpSender.sendTo(NetworkUtil.getIP(), Integer.getInteger("wsc.confirm.port", GATEWAY_COAP_PORT));
                    mDiscoveryCount++;
                    WLog.i(TAG, "send device discovery " + " count = " + mDiscoveryCount);
                    // With DISCOVERY_RETRY_COUNT 15, this fires when the count reaches 16.
                    if (mDiscoveryCount > DISCOVERY_RETRY_COUNT) {
                        cancelNetworkConfirmTask();
                        mOnSmartConfigListener.onError("coap heartbeat fail");
                        exitWiFiSmartConfig();
                    }
                }
            });
        }
    }

    class SocketConnectThread extends Thread {

        @Override
        public void run() {
        }
    }
}
