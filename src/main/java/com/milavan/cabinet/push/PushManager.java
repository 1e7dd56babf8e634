/*
 * A singleton registers one shared listener with each MqttManager, and every incoming message goes
 * through the synchronized dispatch, so messages are handled one at a time across connections.
 * Observers are kept per action in copy-on-write lists. Dispatch builds a response for each
 * observer, with params parsed into that observer's class, and the last non-null answer becomes
 * the MQTT reply. Deduplication works only after init has opened the database; before that, or if
 * opening failed, every message goes to the observers.
 */
package com.milavan.cabinet.push;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.mqtt.MqttManager;
import com.milavan.cabinet.mqtt.MqttRequest;
import com.milavan.cabinet.mqtt.MqttResponse;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 推送消息分发：各MQTT通道收到的RPC消息按action交给订阅的观察者，观察者的回复发回服务端。
 * 每个requestId的回复保存在PushPersistence里，同一请求再次到达（如经另一通道）时不再交给观察者，
 * 直接发回保存的回复。
 */
public class PushManager {

    private static final PushManager sInstance = new PushManager();

    public static PushManager getInstance() {
        return sInstance;
    }

    private final Map<String, List<Subscription>> mObservers = new ConcurrentHashMap<>();
    private PushPersistence mPersistence;

    private final MqttManager.OnMessageListener mMessageListener = new MqttManager.OnMessageListener() {
        @Override
        public MqttRequest onReceiveMqttMessage(MqttResponse response) {
            return dispatch(response);
        }
    };

    private PushManager() {
    }

    /**
     * 打开保存回复的数据库，只打开一次
     */
    public synchronized void init(Context context, String databaseName) {
        // A second call returns early. A failed open leaves mPersistence null, so a later call can
        // try again.
        if (mPersistence != null) {
            return;
        }
        PushDatabasePersistence persistence = new PushDatabasePersistence(context, databaseName);
        try {
            persistence.open();
            mPersistence = persistence;
        } catch (PushPersistenceException e) {
            PushLogUtils.e("open push persistence error: " + e.getMessage());
        }
    }

    public void addMqttManager(MqttManager mqttManager) {
        mqttManager.addListener(mMessageListener);
    }

    /**
     * @param action 订阅的消息action
     * @param extras 消息params解析成的类型，Void或null时不解析
     */
    public void addObserver(String action, Class extras, PushActionObserver observer) {
        List<Subscription> list = mObservers.get(action);
        if (list == null) {
            // Calling putIfAbsent and then reading the map again keeps two concurrent first
            // subscriptions to one action in the same list.
            mObservers.putIfAbsent(action, new CopyOnWriteArrayList<Subscription>());
            list = mObservers.get(action);
        }
        list.add(new Subscription(extras, observer));
    }

    @SuppressWarnings("unchecked")
    synchronized MqttRequest dispatch(MqttResponse message) {
        List<Subscription> subscriptions = message.getAction() == null ? null : mObservers.get(message.getAction());
        // Messages with no action or no observers get no reply and are not recorded.
        if (subscriptions == null || subscriptions.isEmpty()) {
            return null;
        }
        String requestId = message.getRequestId();
        // This check runs before any observer, so a repeated requestId never reaches observers
        // again.
        if (mPersistence != null && mPersistence.containsKey(requestId)) {
            PushLogUtils.i("duplicate request " + requestId + ", reply with the saved answer");
            return mPersistence.get(requestId);
        }
        MqttRequest reply = null;
        // All observers are called, and if two answer, the later reply overwrites the earlier one.
        for (Subscription subscription : subscriptions) {
            PushActionResponse<Object> response = PushActionResponse.newBuilder()
                    .setMessageId(message.getMessageId())
                    .setRequestId(requestId)
                    .setAction(message.getAction())
                    .setSendTime(message.getSendTime())
                    .setData(parse(message.getParams(), subscription.extras))
                    .build();
            PushActionRequest answer = subscription.observer.onReceiveMessage(response);
            if (answer != null) {
                reply = MqttRequest.newBuilder()
                        .setSuccess(answer.isSuccess())
                        .setErrCode(answer.getErrCode())
                        .setErrMsg(answer.getErrMsg())
                        .setRespTime(answer.getRespTime())
                        .setParams(answer.getParams())
                        .build();
            }
        }
        // Only a non-null reply is stored, so a request that nobody answered is dispatched again
        // if it repeats.
        if (reply != null && mPersistence != null) {
            mPersistence.put(requestId, reply);
        }
        return reply;
    }

    private static Object parse(String params, Class extras) {
        // A null or Void class, or missing params, gives null data. String returns the raw params,
        // any other class is parsed as JSON, and a parse error also gives null.
        if (extras == null || extras == Void.class || params == null) {
            return null;
        }
        if (extras == String.class) {
            return params;
        }
        try {
            return JSON.parseObject(params, extras);
        } catch (Exception e) {
            PushLogUtils.e("parse params as " + extras.getSimpleName() + " error: " + e.getMessage());
            return null;
        }
    }

    private static class Subscription {
        final Class extras;
        final PushActionObserver observer;

        Subscription(Class extras, PushActionObserver observer) {
            this.extras = extras;
            this.observer = observer;
        }
    }
}
