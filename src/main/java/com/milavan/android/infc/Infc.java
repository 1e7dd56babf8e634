/*
 * Infc is a process-wide singleton that connects the app to a cabinet and carries messages to it.
 * init stores the Context, starts the background "infc-message" handler thread and builds the
 * Wi-Fi manager, so it must run before simConnect or connect, which record connectType and hand
 * their parameters to ConnectHelper. Once a WebSocket has been supplied through setmWebsocket,
 * sendMessage stamps each request with a unique, increasing requestId and files its callback in
 * map under that id. registerAction files listen callbacks in listenMap by action name. Both maps
 * are exposed live through getMap and getListenMap. The handler thread reports Wi-Fi results to
 * whatever wifiConnectCallback is set at that moment.
 */
package com.milavan.android.infc;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.milavan.android.infc.network.NFCERROR;
import com.milavan.android.infc.network.callback.SimInfoCallback;
import com.milavan.android.infc.network.callback.WifiInfoCallback;
import com.milavan.android.infc.nfc.InfcException;
import com.milavan.android.infc.nfc.callback.SimRequestCallback;
import com.milavan.android.infc.nfc.callback.SocketListenCallback;
import com.milavan.android.infc.nfc.callback.SocketRequestCallback;
import com.milavan.android.infc.nfc.model.NFCHttpRequest;
import com.milavan.android.infc.nfc.model.NFCHttpResponse;
import com.milavan.android.infc.nfc.model.NFCPushRequest;
import com.milavan.android.infc.nfc.model.SimSendRequest;
import com.milavan.android.infc.wifi.WifiConnectCallback;
import com.milavan.android.infc.wifi.WifiConnectManager;
import com.koushikdutta.async.http.WebSocket;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

public class Infc {
    /**
     * Stored in connectType by simConnect.
     */
    public static final String SIM_CONNECT = "SIM_CONNECT";
    /**
     * Stored in connectType by connect.
     */
    public static final String WIFI_CONNECT = "WIFI_CONNECT";
    private Context context;
    private WifiManager wifiManager;
    private WebSocket mWebsocket;
    /**
     * Holds callbacks for requests already sent, keyed by the requestId that sendMessage assigned.
     * closeMessage does not clear it, so entries outlive the socket.
     */
    private Map<Long, SocketRequestCallback> map = new HashMap<>();
    /**
     * The last requestId handed out. Ids are kept strictly increasing, so a new request never
     * overwrites a pending entry in map.
     */
    private long lastRequestId = 0L;
    /**
     * Holds one callback per action. Registering the same action again replaces the earlier
     * callback.
     */
    private Map<String, SocketListenCallback> listenMap = new HashMap<>();

    /**
     * These are static but rebuilt on every init call, so a second init starts another thread and
     * repoints both references.
     */
    public static HandlerThread mHandlerThread;
    public static Handler mThreadHandler;

    private WifiConnectManager wifiConnectManager;
    private String ssid;
    private WifiConnectCallback wifiConnectCallback;
    private String milavanUserId;
    private boolean timerTag = false;
    private String connectType;

    /**
     * Uses the holder idiom: the JVM creates instance only when getInstance first touches this
     * class, and class initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder{
        private static final Infc instance = new Infc();
    }

    private Infc() {
    }

    public static Infc getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * The context set here is what simConnect and connect pass on. initThread must run before
     * anything posts to mThreadHandler.
     */
    public void init(Context context) {
        this.context = context;
        initThread();
        wifiManager = WifiConnectManager.getWifiManager(context);
        wifiConnectManager = new WifiConnectManager(wifiManager);
        InfcLogUtils.i("Infc init");
    }


    /**
     * Synchronized on the singleton, so it cannot interleave with connect or sendMessage.
     * connectType switches to SIM_CONNECT before the helper runs.
     */
    public synchronized void simConnect(Mtop mtop, String cnSessionId,String cabinetNo, String appKey,SimInfoCallback callback) {
        connectType = SIM_CONNECT;
        InfcLogUtils.i("Infc connect cabinetNo:"+cabinetNo+";sessionId:"+cnSessionId);
        ConnectHelper.Param param = new ConnectHelper.Param();
        param.cabinetNo = cabinetNo;
        param.cnSessionId = cnSessionId;
        param.appKey = appKey;
        ConnectHelper.simConnect(context,mtop,param,callback);

    }

    /**
     * Same flow as simConnect, but it sends userId instead of a session id and app key, and passes
     * ssid separately to ConnectHelper.infcConnect.
     */
    public synchronized void connect(Mtop mtop, String cabinetNo, String userId, String ssid, WifiInfoCallback callback) {
        connectType = WIFI_CONNECT;
        InfcLogUtils.i("Infc connect cabinetNo:"+cabinetNo+";userId:"+userId+";ssid:"+ssid);
        ConnectHelper.Param param = new ConnectHelper.Param();
        param.cabinetNo = cabinetNo;
        param.userId = userId;
        ConnectHelper.infcConnect(context,mtop,param,ssid,callback);
    }


    public  synchronized void registerAction(String action,SocketListenCallback callback){
        // Without a socket, nothing is stored and the callback receives a response whose code and
        // msg come from NFC_REGISTERACTION_IS_NULL.
        if (mWebsocket!=null){
            NFCPushRequest request = new NFCPushRequest();
            request.register = true;
            request.action = action;
            // The callback is stored before the register push is sent, so it is already in place
            // when anything answers on this socket.
            listenMap.put(action,callback);
            String requestString = JSON.toJSONString(request);
            mWebsocket.send(requestString);
        }else {
            NFCHttpResponse httpResponse = new NFCHttpResponse();
            httpResponse.code = "NFC_REGISTERACTION_IS_NULL";
            httpResponse.msg = NFCERROR.NFC_REGISTERACTION_IS_NULL.getMsg();
            callback.upload(httpResponse);
            InfcLogUtils.i("registerAction webSocket = null");
        }
    }

    public synchronized void sendMessage(NFCHttpRequest request, SocketRequestCallback callback){
        if (mWebsocket!=null){
            long timestamp = System.currentTimeMillis();
            // Example: if lastRequestId is 1000 and two calls land in the same millisecond (clock
            // reads 1000), or the clock steps back to 990, the id becomes 1001.
            if (timestamp <= lastRequestId) {
                timestamp = lastRequestId + 1;
            }
            lastRequestId = timestamp;
            request.requestId = timestamp;
            // The callback is filed under the id just written into request.requestId, so a reply
            // carrying that id can be matched back to it.
            map.put(timestamp,callback);
            String requestString = JSON.toJSONString(request);
            mWebsocket.send(requestString);
        }else {
            InfcLogUtils.i("sendMessage webSocket = null");
            // This text is the same as the NFC_SEND_MESSAGE_IS_NULL message.
            callback.faield(new InfcException("投递连接已断开"));
        }
    }

    public synchronized void simSendMessage(final Mtop mtop, SimSendRequest request, SimRequestCallback callback){
        // Sending goes ahead only when ConnectHelper holds a SIM token, which is copied into the
        // request before delegating. Otherwise the callback fails at once.
        if (ConnectHelper.simToken!=null){
            request.token = ConnectHelper.simToken;
            ConnectHelper.simSendMessage(mtop,request,callback);
        }else {
            InfcLogUtils.i("simSendMessage simToken = null");
            callback.faield(new InfcException("未登陆柜机,请扫码登录"));
        }
    }

    /**
     * Clearing mWebsocket makes later sendMessage and registerAction calls take their no-socket
     * branches.
     */
    public synchronized void closeMessage(){
        if (mWebsocket!=null){
            mWebsocket.close();
            mWebsocket = null;
        }else {
            InfcLogUtils.i("socket has closed");
        }

    }

    private void initThread() {
        mHandlerThread = new HandlerThread("infc-message");
        mHandlerThread.start();
        // handleMessage runs on the infc-message thread, not the main thread. msg.obj must be
        // non-null, and wifiConnectCallback must be set before a message is posted. Any text other
        // than the two matched here is ignored.
        mThreadHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj.toString().equals("success")) {
                    wifiConnectCallback.success();
                } else if (msg.obj.toString().equals("CONNECT_TIME_OUT")) {
                    InfcLogUtils.i("CONNECT_TIME_OUT");
                    InfcException exception = new InfcException("柜机连接超时");
                    wifiConnectCallback.faield(exception);
                }
            }
        };
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public WifiConnectCallback getWifiConnectCallback() {
        return wifiConnectCallback;
    }

    public void setWifiConnectCallback(WifiConnectCallback wifiConnectCallback) {
        this.wifiConnectCallback = wifiConnectCallback;
    }

    public WifiConnectManager getWifiConnectManager() {
        return wifiConnectManager;
    }

    public void setWifiConnectManager(WifiConnectManager wifiConnectManager) {
        this.wifiConnectManager = wifiConnectManager;
    }

    public WebSocket getWebsocket() {
        return mWebsocket;
    }

    /**
     * Supplying a socket here is what lets sendMessage and registerAction send rather than fail.
     */
    public void setmWebsocket(WebSocket mWebsocket) {
        this.mWebsocket = mWebsocket;
    }

    /**
     * This returns the live map, not a copy, so outside changes affect pending-request lookup.
     */
    public Map<Long, SocketRequestCallback> getMap() {
        return map;
    }

    public void setMap(Map<Long, SocketRequestCallback> map) {
        this.map = map;
    }

    public Map<String, SocketListenCallback> getListenMap() {
        return listenMap;
    }

    public void setListenMap(Map<String, SocketListenCallback> listenMap) {
        this.listenMap = listenMap;
    }

    public String getMilavanUserId() {
        return milavanUserId;
    }

    public void setMilavanUserId(String milavanUserId) {
        this.milavanUserId = milavanUserId;
    }

    public boolean isTimerTag() {
        return timerTag;
    }

    public void setTimerTag(boolean timerTag) {
        this.timerTag = timerTag;
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public void setWifiManager(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public String getConnectType() {
        return connectType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }
}
