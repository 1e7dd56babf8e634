/*
 * Dispatches incoming requests to the listener registered for the request's action, after
 * converting the JSON payload into the class registered with it. Registration stores the class and
 * the listener in two concurrent maps keyed by action, and dispatchMessage reads both before
 * handing the request and the reply callback to the listener. Every validation failure is reported
 * through the callback's onError with an empty error code.
 */
package com.milavan.iot.edge.network;

import android.text.TextUtils;

import com.alibaba.fastjson.util.TypeUtils;
import com.milavan.iot.edge.common.log.LogAdapter;
import com.milavan.iot.edge.network.model.Request;
import com.milavan.iot.edge.network.model.Response;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息管理器,用来分发消息
 */
public class MessageManager {
    private static final String TAG = "MessageManager";
    private static MessageManager mInstance = new MessageManager();
    // 消息监听map,按action缓存所有消息监听器，便于分发消息
    private final Map<String, MessageListener> mObserversMap = new ConcurrentHashMap<>();
    /**
     * Payload class per action, kept in step with mObserversMap by add and remove.
     */
    private final Map<String,Class> mClassesMap = new ConcurrentHashMap<>();

    public static MessageManager getInstance() {
        return mInstance;
    }


    private MessageManager() {
        // 初始化不主动添加消息监听器
    }

    /**
     * 增加消息监听器
     *
     * @param action                消息action
     * @param responseClass         消息payload类型
     * @param messageListener 消息处理器,用来实现具体业务
     */
    public void addMessageListener(String action, Class responseClass, MessageListener messageListener) {
        // Incomplete registrations are ignored without any report; registering an action again
        // overwrites both its class and its listener.
        if (action == null || action.equals("") || messageListener == null||responseClass == null) {
            return;
        }
        mClassesMap.put(action,responseClass);
        mObserversMap.put(action, messageListener);
    }

    /**
     * 移除消息监听器
     *
     * @param action 消息action
     */
    public void removeMessageListener(String action) {
        if(TextUtils.isEmpty(action)){
            return;
        }
        mClassesMap.remove(action);
        mObserversMap.remove(action);
    }


    /**
     * 处理收到的消息请求
     * @param request 请求消息
     * @param responseCallback 回复消息的回调接口
     */
    public void dispatchMessage(Request request, Callback<Response> responseCallback) {
        long parseStartTime = System.currentTimeMillis();
        Response response = new Response();
        if (request == null) {
            response.setError("", "request 不能为空");
            responseCallback.onError("", "request 不能为空");
            return;
        }
        if (TextUtils.isEmpty(request.getAction())) {
            response.setError("", "request action 不能为空");
            responseCallback.onError("", "request action 不能为空");
            return;
        }
        String action = request.getAction();

        // The listener and the class are read from separate maps, so a remove racing with this
        // call can leave the class missing; the null check below reports that case.
        MessageListener messageListener = mObserversMap.get(action);
        if (messageListener == null) {
            response.setError("", "MessageListener 不能为空");
            responseCallback.onError("", "action:" + action + " 对应的服务未注册");
            return;
        }
        Class responseClass = mClassesMap.get(action);
        if(responseClass==null){
            response.setError("","response class 不能为空");
            responseCallback.onError("","response class 不能为空");
            return;
        }
        //String类型的payload不被解析
        Object payloadObject = request.getPayload();
        // The payload is converted only when the registered class is not String.
        if(responseClass!=String.class) {
            long jsonParseTime = System.currentTimeMillis();
            try {
                payloadObject = TypeUtils.castToJavaBean(request.getPayload(), responseClass);
            } catch (RuntimeException e) {
                response.setError("", "payload 解析失败");
                responseCallback.onError("", "payload 解析失败");
                return;
            }
            jsonParseTime = System.currentTimeMillis() - jsonParseTime;
            LogAdapter.d(TAG, "dispatchMessage json解析耗时:" + jsonParseTime);
        }

        // The converted object replaces the raw payload before the listener runs, so listeners
        // read the typed object from request.getPayload().
        request.setPayload(payloadObject);
        messageListener.onReceiveMessage(request, responseCallback);
    }
}
