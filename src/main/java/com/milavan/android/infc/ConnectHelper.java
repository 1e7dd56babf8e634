/*
 * Connects the device to a cabinet in one of two ways and reports the outcome through callbacks.
 * The Wi-Fi route starts in infcConnect, which arms a 30-second timeout and joins the given SSID
 * unless the device is already on it. It then runs a chain of steps: connectTemp asks the portal
 * for a temporary lease, getWifiToken fetches an auth token, connect (reached through wifiCheck)
 * submits that token to the portal, getSocketToken fetches a socket token, and connectInfc opens a
 * websocket whose messages socketListen hands to callbacks kept on Infc. Each failure path builds
 * an InfcReponse, cancels the static timer and reports to the WifiInfoCallback. The SIM route is
 * simpler: simConnect makes one check request that stores simToken, and simSendMessage posts
 * requests. The static timer, simToken and the Infc singleton's websocket and callback maps are
 * state shared by every call.
 */
package com.milavan.android.infc;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.milavan.android.infc.network.HttpHelper;
import com.milavan.android.infc.network.NFCERROR;
import com.milavan.android.infc.network.callback.SimInfoCallback;
import com.milavan.android.infc.network.callback.WifiInfoCallback;
import com.milavan.android.infc.network.model.HttpResponse;
import com.milavan.android.infc.network.model.SimInfo;
import com.milavan.android.infc.network.model.SimRequest;
import com.milavan.android.infc.network.model.SocketInfo;
import com.milavan.android.infc.network.model.SocketRequest;
import com.milavan.android.infc.network.model.WifiInfo;
import com.milavan.android.infc.nfc.InfcException;
import com.milavan.android.infc.nfc.SockeUtil;
import com.milavan.android.infc.nfc.callback.SimRequestCallback;
import com.milavan.android.infc.nfc.callback.SocketConnectCallback;
import com.milavan.android.infc.nfc.callback.SocketListenCallback;
import com.milavan.android.infc.nfc.callback.SocketRequestCallback;
import com.milavan.android.infc.nfc.model.NFCHttpResponse;
import com.milavan.android.infc.nfc.model.SimSendRequest;
import com.milavan.android.infc.wifi.WifiAuthResponse;
import com.milavan.android.infc.wifi.WifiConnectCallback;
import com.milavan.android.infc.wifi.WifiConnectManager;
import com.milavan.android.infc.wifi.WifiConnectReceiver;
import com.milavan.android.infc.wifi.WifiTempResponse;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import mtopsdk.mtop.intf.Mtop;

public class ConnectHelper {
    /** The cabinet portal; the setting infc.portal points it elsewhere (e.g. http://127.0.0.1:port). */
    public static String portal() {
        return System.getProperty("infc.portal", "https://portal.example");
    }

    /**
     * Reassigned on each infcConnect, so every cancelTimer(timer) below cancels whichever timer
     * was armed most recently, not necessarily the one from the same call.
     */
    private static Timer timer;
    /**
     * Stays null until connectSim succeeds, then keeps the last token returned until the next
     * success overwrites it.
     */
    public static String simToken;


    /**
     * Request parameters shared by both routes: the Wi-Fi token request reads cabinetNo, userId
     * and loginType; the socket token and websocket URL read cabinetNo and userId; the SIM check
     * reads cabinetNo, cnSessionId and appKey.
     */
    public static class Param{
        public String cabinetNo;
        public String userId;
        public String loginType;
        public String appKey;
        public String cnSessionId;
    }

    /**
     * Returns as soon as the join or lease step has been started, because both run asynchronously,
     * so the synchronized lock covers only that start. The final result always arrives later
     * through wifiInfoCallback or the timeout message.
     */
    public static synchronized void infcConnect(final Context context, final Mtop mtop, final Param param, String ssid, final WifiInfoCallback wifiInfoCallback){
        InfcLogUtils.i("ConnectHelper infcConnect");

        // Captured here so that the timeout task, which runs on the Timer's own thread, can
        // interrupt the thread that started the connect.
        final Thread thread = Thread.currentThread();
        // The timeout task acts only while this flag is still true; a join success or failure
        // clears it, so once the join settles the timeout no longer posts anything.
        Infc.getInstance().setTimerTag(true);
        timer = new Timer();
        // After 30000 ms, if the Infc handler exists, the timer field is set and the flag is still
        // true, the task posts a "CONNECT_TIME_OUT" message, clears the flag, cancels the timer
        // and interrupts both the caller and itself. For example, a join that takes 40 s gets the
        // message at 30 s, while a join that finishes in 5 s clears the flag first. On the
        // already-connected branch the flag is never cleared, so the message can still fire unless
        // a later step cancels the timer first.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InfcLogUtils.i("TimerTask run");
                Handler handler = Infc.mThreadHandler;
                if (handler != null && timer != null && Infc.getInstance().isTimerTag()) {
                    Message message = new Message();
                    message.obj = "CONNECT_TIME_OUT";
                    handler.sendMessage(message);
                    Infc.getInstance().setTimerTag(false);
                    cancelTimer(timer);
                    thread.interrupt();
                    Thread.currentThread().interrupt();
                }
            }
        }, 30000);

        String ssidName = WifiConnectManager.getConnectWifiSsid(Infc.getInstance().getWifiManager());
        if(ssidName != null){
            InfcLogUtils.i("getConnectWifiSsid ssidName:"+ssidName);
        }
        // The comparison expects the current SSID wrapped in double quotes; for ssid CAB1, it
        // matches only the seven-character string made of CAB1 inside quotes. Any other form takes
        // the join branch.
        if(ssidName != null
                && ssidName.equals("\""+ssid+"\"")){
            // The device is already on the cabinet network, so the join step is skipped and the
            // lease request starts at once.
            connectTemp(mtop,param,wifiInfoCallback);
        }else {
            // An empty password makes connectWifi pick the no-password cipher, so this branch
            // always joins the SSID as an open network.
            String wifiPass = "";
            connectWifi(context,ssid,wifiPass,new WifiConnectCallback() {
                @Override
                public void success() {
                    InfcLogUtils.i("infc Connect connectWifi success");
                    // Clearing the flag disables the timeout message from here on; the timer
                    // itself is cancelled later by whichever step in the chain finishes or fails.
                    Infc.getInstance().setTimerTag(false);
                    connectTemp(mtop,param,wifiInfoCallback);
                }

                @Override
                public void faield(Exception ex) {
                    if (ex != null) {
                        InfcLogUtils.i("infc Connect connectWifi faield:" + ex.toString());
                    }else{
                        InfcLogUtils.i("infc Connect connectWifi faield");
                    }
                    Infc.getInstance().setTimerTag(false);
                    InfcReponse reponse = new InfcReponse();
                    reponse.isSuccess = false;
                    reponse.msg = ex.getMessage();
                    // The timer is cancelled before the callback so the timeout task cannot post
                    // its message after the failure has been reported.
                    cancelTimer(timer);
                    wifiInfoCallback.onCompleted(reponse);
                }
            });
        }
    }

    /**
     * No timer is armed on this route, so the cancelTimer calls inside connectSim act on the timer
     * left by the last infcConnect, or do nothing if none exists. The callback runs on the calling
     * thread before this method returns.
     */
    public static synchronized void simConnect(final Context context, final Mtop mtop, final Param param,final SimInfoCallback callback){
        connectSim(mtop,param,callback);
    }

    /**
     * Marks a join as pending on WifiConnectManager, records the target SSID on Infc, and
     * registers a new receiver for Wi-Fi and connectivity broadcasts on every call. The callback
     * is stored on Infc and also handed to the connect request.
     */
    private static void connectWifi(Context context, String ssidName, String pass, final WifiConnectCallback callback){
        InfcLogUtils.i("ConnectHelper connectWifi");
        WifiConnectManager.awaitingJoin = true;
        Infc.getInstance().setSsid(ssidName);
        WifiConnectReceiver wifiConnectReceiver = new WifiConnectReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);

        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        context.registerReceiver(wifiConnectReceiver, mFilter);

        Infc.getInstance().setWifiConnectCallback(callback);
        // The cipher type follows the password alone: an empty password selects WIFICIPHER_NOPASS
        // and any other value selects WIFICIPHER_WPA.
        Infc.getInstance().getWifiConnectManager().connect(ssidName,pass
                ,pass.equals("")? WifiConnectManager.WifiCipherType.WIFICIPHER_NOPASS: WifiConnectManager.WifiCipherType.WIFICIPHER_WPA,callback);
    }

    /**
     * Runs on the worker thread started by connectTemp. On success the WifiInfo result becomes the
     * token passed to wifiCheck. A failed response and any exception, including a cast failure on
     * the response data, both report WIFI_TOKEN_ERROR.
     */
    private static void getWifiToken(Mtop mtop, Param param, final WifiInfoCallback callback){
        InfcLogUtils.i("ConnectHelper getWifiToken");
        try{
            SocketRequest request = new SocketRequest();
            request.cabinetNo = param.cabinetNo;
            request.userId = param.userId;
            request.loginType = param.loginType;
            String api = "mtop.milavan.near.auth.center.getWifiAuthToken2";
            HttpResponse response = HttpHelper.syncRequest(mtop,request,api,WifiInfo.class);
            if(response.isSuccess){
                InfcLogUtils.i("getWifiToken success");
                // The cast assumes syncRequest filled data with the WifiInfo class passed above;
                // if it did not, the ClassCastException lands in the catch below.
                String token = ((WifiInfo)response.data).result;
                wifiCheck(mtop,param,token,callback);
            }else{
                InfcLogUtils.i("getWifiToken failure");
                InfcReponse reponse = new InfcReponse();
                reponse.isSuccess = false;
                reponse.code = NFCERROR.WIFI_TOKEN_ERROR.getCode();
                reponse.msg = NFCERROR.WIFI_TOKEN_ERROR.getMsg();
                cancelTimer(timer);
                callback.onCompleted(reponse);
            }
        }catch (Exception ex){
            InfcLogUtils.i("getWifiToken Exception:"+ex.toString());
            InfcReponse reponse = new InfcReponse();
            reponse.isSuccess = false;
            reponse.code = NFCERROR.WIFI_TOKEN_ERROR.getCode();
            reponse.msg = NFCERROR.WIFI_TOKEN_ERROR.getMsg();
            cancelTimer(timer);
            callback.onCompleted(reponse);
        }
    }

    private static void getSimToken(Mtop mtop, Param param, final SimInfoCallback callback){
        InfcLogUtils.i("ConnectHelper getSimToken");

    }


    /*
   获取socket连接token
    */
    private static void getSocketToken(Mtop mtop, Param param, final WifiInfoCallback callback){
        InfcLogUtils.i("ConnectHelper getSocketToken");
        try{
            SocketRequest request = new SocketRequest();
            request.cabinetNo = param.cabinetNo;
            request.userId = param.userId;
            String api = "mtop.milavan.cabinet.business.onekey.getTokenV2";
            HttpResponse response = HttpHelper.syncRequest(mtop,request,api,SocketInfo.class);
            if(response.isSuccess){
                InfcLogUtils.i("getSocketToken success");
                String token = ((SocketInfo)response.data).token;
                // Must come before connectInfc, because the websocket URL is built from
                // getMilavanUserId rather than from param.userId.
                Infc.getInstance().setMilavanUserId(((SocketInfo)response.data).userId);
                connectInfc(param,token, new SocketConnectCallback() {
                    @Override
                    public void success() {
                        InfcReponse reponse = new InfcReponse();
                        reponse.isSuccess = true;
                        cancelTimer(timer);
                        callback.onCompleted(reponse);
                    }

                    @Override
                    public void faield(Exception ex) {
                        if (ex != null) {
                            InfcLogUtils.i("getSocketToken Exception:" + ex.toString());
                        }else{
                            InfcLogUtils.i("getSocketToken Exception");
                        }
                        InfcReponse reponse = new InfcReponse();
                        reponse.isSuccess = false;
                        reponse.msg = ex.getMessage();
                        cancelTimer(timer);
                        callback.onCompleted(reponse);
                    }
                });
            }else{
                InfcLogUtils.i("getSocketToken failure");
                InfcReponse reponse = new InfcReponse();
                reponse.isSuccess = false;
                reponse.code = NFCERROR.SOCKET_TOKEN_ERROR.getCode();
                reponse.msg = NFCERROR.SOCKET_TOKEN_ERROR.getMsg();
                cancelTimer(timer);
                callback.onCompleted(reponse);
            }
        }catch (Exception ex){
            InfcLogUtils.i("getSocketToken Exception:"+ex.toString());
            InfcReponse reponse = new InfcReponse();
            reponse.isSuccess = false;
            reponse.code = NFCERROR.SOCKET_TOKEN_ERROR.getCode();
            reponse.msg = NFCERROR.SOCKET_TOKEN_ERROR.getMsg();
            cancelTimer(timer);
            callback.onCompleted(reponse);
        }
    }

    /**
     * Clears both the request and the listen callback maps before opening the socket, so callbacks
     * registered for an earlier connection never see replies from the new one. The URL joins the
     * SockeUtil host and port with the token, the stored user id and the cabinet number as query
     * parameters.
     */
    private static synchronized void connectInfc(Param param, String token, final SocketConnectCallback scc){
        InfcLogUtils.i("ConnectHelper connectInfc");
        Infc.getInstance().getWebsocket();
        Infc.getInstance().getMap().clear();
        Infc.getInstance().getListenMap().clear();
        String urlWebsocket = "ws://"+ SockeUtil.getUrl()+":"+SockeUtil.getPort()+"/api?token="+token+"&userId="
                +Infc.getInstance().getMilavanUserId()+"&cabinetNo="+param.cabinetNo ;
        // The completion callback runs on the AsyncHttpClient thread, not on the thread that
        // called connectInfc.
        AsyncHttpClient.getDefaultInstance().websocket(urlWebsocket, null, new AsyncHttpClient.WebSocketConnectCallback() {
            @Override
            public void onCompleted(Exception ex, WebSocket webSocket) {
                InfcLogUtils.i("AsyncHttpClient.getDefaultInstance().websocket");
                if(ex != null){
                    scc.faield(ex);
                }else{
                    // Stored even when null, so Infc always holds the result of the latest
                    // attempt.
                    Infc.getInstance().setmWebsocket(webSocket);
                    if(webSocket != null){
                        scc.success();
                    }else{
                        // Used when the library reports neither an error nor a socket; this fixed
                        // message is passed to the failure callback.
                        String message = "柜机连接被断开";
                        InfcException exception = new InfcException(message);
                        scc.faield(exception);
                    }
                    // socketListen accepts a null socket and only logs, so it is safe to call here
                    // on both branches; the close handler is attached only to a real socket.
                    socketListen(webSocket,scc);
                    if(webSocket != null){
                        closeSocketListen(webSocket);
                    }
                }
            }
        });
    }

    /**
     * A pass-through kept as a separate step in the chain; all the work happens in connect.
     */
    private static void wifiCheck(Mtop mtop, Param param, String token, WifiInfoCallback wifiInfoCallback){
        InfcLogUtils.i("ConnectHelper wifiCheck");
        connect(mtop, param, token,wifiInfoCallback);
    }

    /**
     * Runs on a new thread: a GET to the portal auth endpoint carrying the token, with every line
     * of the body joined by CRLF and parsed by fastjson into WifiAuthResponse. On success
     * getSocketToken continues on this same thread; otherwise errorMsg is mapped to an NFCERROR
     * code.
     */
    private static void connect(final Mtop mtop, final Param param, final String token, final WifiInfoCallback callback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuffer stringBuffer = new StringBuffer();
                    String urlStr = portal() + "/portal/api/auth?token=" + token;
                    URL url = new URL(urlStr);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                    InputStream inputStream = null;
                    inputStream = urlConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String temp = null;
                    try {
                        while ((temp = bufferedReader.readLine()) != null) {
                            stringBuffer.append(temp);
                            stringBuffer.append("\r\n");
                        }
                    } finally {
                        bufferedReader.close();
                        urlConnection.disconnect();
                    }
                    WifiAuthResponse wifiAuthResponse = JSON.parseObject(stringBuffer.toString(),
                            WifiAuthResponse.class);
                    if (wifiAuthResponse.success) {
                        InfcLogUtils.i("wifiCheck connect wifiAuthResponse.success");
                        getSocketToken(mtop,param,callback);
                    } else {
                        if(wifiAuthResponse.errorMsg != null){
                            InfcLogUtils.i("wifiCheck connect wifiAuthResponse.errorMsg:"+wifiAuthResponse.errorMsg);
                        }else{
                            InfcLogUtils.i("wifiCheck connect wifiAuthResponse.errorMsg");
                        }
                        InfcReponse reponse = new InfcReponse();
                        reponse.isSuccess = false;
                        // A null errorMsg becomes an empty string because a Java switch on a null
                        // String throws NullPointerException. For example, "Send authentication
                        // too frequently" maps to WIFI_CHECK_TOO_FREQUENTLY, while an empty string
                        // falls to default.
                        switch (wifiAuthResponse.errorMsg == null ? "" : wifiAuthResponse.errorMsg){
                            case "Not Authenticated":
                                reponse.code = NFCERROR.WIFI_CHECK_ERROR.getCode();
                                reponse.msg = NFCERROR.WIFI_CHECK_ERROR.getMsg();
                                break;
                            case "Send authentication too frequently":
                                reponse.code = NFCERROR.WIFI_CHECK_TOO_FREQUENTLY.getCode();
                                reponse.msg = NFCERROR.WIFI_CHECK_TOO_FREQUENTLY.getMsg();
                                break;
                            case "PARAMS_ERROR":
                                reponse.code = NFCERROR.WIFI_CHECK_PARAMS_ERROR.getCode();
                                reponse.msg = NFCERROR.WIFI_CHECK_PARAMS_ERROR.getMsg();
                                break;
                            case "Params Signature Check Failed":
                                reponse.code = NFCERROR.WIFI_CHECK_PARAMS_SIGNATURE_FAILED.getCode();
                                reponse.msg = NFCERROR.WIFI_CHECK_PARAMS_SIGNATURE_FAILED.getMsg();
                                break;
                            // Unknown messages leave code at InfcReponse's default and pass the
                            // server text through unchanged, so it is null when errorMsg was null.
                            default:reponse.msg = wifiAuthResponse.errorMsg;
                                break;
                        }
                        cancelTimer(timer);
                        callback.onCompleted(reponse);
                    }
                } catch (Exception ex) {
                    InfcLogUtils.i("wifiCheck connect IOException:" + ex.toString());
                    InfcReponse reponse = new InfcReponse();
                    reponse.isSuccess = false;
                    reponse.msg = ex.getMessage();
                    reponse.code = NFCERROR.WIFI_CHECK_ERROR.getCode();
                    reponse.msg = NFCERROR.WIFI_CHECK_ERROR.getMsg();
                    cancelTimer(timer);
                    callback.onCompleted(reponse);
                }
            }
        }).start();
    }

    /**
     * Runs on a new thread: after a 500 ms pause it asks the portal for a lease with lease=600 and
     * parses the reply as WifiTempResponse. On success getWifiToken runs on this same thread, so
     * every later step up to getSocketToken shares it; a failed reply and any exception both
     * report WIFI_TEMP_ERROR.
     */
    private static void connectTemp(final Mtop mtop, final Param param, final WifiInfoCallback callback){
        InfcLogUtils.i("ConnectHelper connectTemp");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If this worker is interrupted during the sleep, the InterruptedException
                    // goes to the catch below and is reported as WIFI_TEMP_ERROR.
                    Thread.sleep(500);
                    StringBuffer stringBuffer = new StringBuffer();
                    String urlStr = portal() + "/portal/api/temp?lease=600";
                    URL url = new URL(urlStr);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                    InputStream inputStream = null;
                    inputStream = urlConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String temp = null;
                    while ((temp = bufferedReader.readLine()) != null) {
                        stringBuffer.append(temp);
                        stringBuffer.append("\r\n");
                    }
                    bufferedReader.close();
                    WifiTempResponse wifiTempResponse = JSON.parseObject(stringBuffer.toString(),
                            WifiTempResponse.class);
                    if (wifiTempResponse.success) {
                        InfcLogUtils.i("connectTemp wifiTempResponse.success");
                        getWifiToken(mtop,param,callback);

                    } else {
                        if (wifiTempResponse.message != null) {
                            InfcLogUtils.i("connectTemp wifiTempResponse.message:" + wifiTempResponse.message);
                        }else{
                            InfcLogUtils.i("connectTemp wifiTempResponse.message");
                        }
                        InfcReponse reponse = new InfcReponse();
                        reponse.isSuccess = false;
                        reponse.code = NFCERROR.WIFI_TEMP_ERROR.getCode();
                        reponse.msg = NFCERROR.WIFI_TEMP_ERROR.getMsg();
                        cancelTimer(timer);
                        callback.onCompleted(reponse);
                    }
                } catch (Exception ex) {
                    InfcLogUtils.i("connectTemp Exception:" + ex.toString());
                    InfcReponse reponse = new InfcReponse();
                    reponse.isSuccess = false;
                    reponse.code = NFCERROR.WIFI_TEMP_ERROR.getCode();
                    reponse.msg = NFCERROR.WIFI_TEMP_ERROR.getMsg();
                    cancelTimer(timer);
                    callback.onCompleted(reponse);
                }
            }
        }).start();
    }



    /**
     *webSocket，监听器
     */
    private static void socketListen(WebSocket webSocket, final SocketConnectCallback scc){
        if (null != webSocket) {
            webSocket.setStringCallback(new WebSocket.StringCallback() {
                @Override
                public void onStringAvailable(String string) {
                    NFCHttpResponse response = JSON.parseObject(string, NFCHttpResponse.class);
                    if(response.type == 0){
                        SocketRequestCallback callback = Infc.getInstance().getMap().get(response.requestId);
                        if(callback != null){
                            // A failed reply is turned into an InfcException that carries the
                            // server msg, so request callbacks see errors only through faield.
                            if(response.isSuccess){
                                callback.success(response);
                            }else{
                                callback.faield(new InfcException(response.msg));
                            }
                        }
                    }else if(response.type == 1){
                        // A push with the login action sends its msg to the connect callback's
                        // failure branch whatever its isSuccess; a successful one also goes on to
                        // the listen callback below.
                        if(response.action.equals("com.milavan.nfc.login")){
                            scc.faield(new InfcException(response.msg));
                        }
                        if(response.isSuccess){
                            SocketListenCallback callback = Infc.getInstance().getListenMap().get(response.action);
                            if (callback != null) {
                                callback.upload(response);
                            }
                        }
                    }
                }
            });
        } else {
            InfcLogUtils.i("socketListen , null == webSocket");
        }
    }

    /*
    socket关闭时监听
     */
    private static void closeSocketListen(WebSocket webSockets){
        // On close, the stored socket is cleared and both maps are emptied, so callbacks still
        // waiting for a reply are dropped without being called.
        webSockets.setClosedCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                Infc.getInstance().setmWebsocket(null);
                Infc.getInstance().getMap().clear();
                Infc.getInstance().getListenMap().clear();
                if(ex != null){
                    InfcLogUtils.i("closeSocketListen Exception ex:" + ex.toString());
                }else{
                    InfcLogUtils.i("closeSocket success");
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread. A successful check stores the returned token in
     * simToken. A failed response reports SIM_TOKEN_ERROR with the server's msg, while an
     * exception reports the same code with NFCERROR's fixed message.
     */
    private static void connectSim(Mtop mtop,Param param,final SimInfoCallback  callback){
        InfcLogUtils.i("ConnectHelper connectSim");
        try{
            SimRequest request = new SimRequest();
            request.cabinetNo = param.cabinetNo;
            request.cnSessionId = param.cnSessionId;
            request.appKey = param.appKey;
            String api = "mtop.milavan.cabinet.service.center.bacth.open.check";
            HttpResponse response = HttpHelper.syncRequest(mtop,request,api,SimInfo.class);
            if(response.isSuccess){
                InfcReponse reponse = new InfcReponse();
                reponse.isSuccess = true;
                simToken = ((SimInfo)response.data).token;
                cancelTimer(timer);
                callback.onCompleted(reponse);
            }else{
                InfcLogUtils.i("getSocketToken failure");
                InfcReponse reponse = new InfcReponse();
                reponse.isSuccess = false;
                reponse.code = NFCERROR.SIM_TOKEN_ERROR.getCode();
                reponse.msg = response.msg;
                cancelTimer(timer);
                callback.onCompleted(reponse);
            }
        }catch (Exception ex){
            InfcLogUtils.i("connectSim Exception:"+ex.toString());
            InfcReponse reponse = new InfcReponse();
            reponse.isSuccess = false;
            reponse.code = NFCERROR.SIM_TOKEN_ERROR.getCode();
            reponse.msg = NFCERROR.SIM_TOKEN_ERROR.getMsg();
            cancelTimer(timer);
            callback.onCompleted(reponse);
        }
    }

    /**
     * Every outcome, including an exception, is reported through callback.success; only isSuccess
     * on the NFCHttpResponse tells success from failure, so callers must check it. The response
     * body is requested as Object and never read.
     */
    public static void simSendMessage(Mtop mtop, SimSendRequest request, final SimRequestCallback callback){
        InfcLogUtils.i("ConnectHelper simSendMessage");
        try{
            String api = "mtop.milavan.cabinet.service.center.bacth.open.post";
            HttpResponse response = HttpHelper.syncRequest(mtop,request,api,Object.class);
            if(response.isSuccess){
                NFCHttpResponse nfcResponse = new NFCHttpResponse();
                nfcResponse.isSuccess = true;
                callback.success(nfcResponse);
            }else{
                NFCHttpResponse nfcResponse = new NFCHttpResponse();
                nfcResponse.isSuccess = false;
                callback.success(nfcResponse);
            }
        }catch (Exception ex){
            InfcLogUtils.i("simSendMessage Exception:"+ex.toString());
            NFCHttpResponse nfcResponse = new NFCHttpResponse();
            nfcResponse.isSuccess = false;
            callback.success(nfcResponse);
        }
    }

    /*
    消除定时器
     */
    private static void cancelTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }
}
