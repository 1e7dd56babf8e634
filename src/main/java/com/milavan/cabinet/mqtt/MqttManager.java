/*
 * Wraps one Paho asynchronous MQTT client that signs in with device credentials, answers server
 * requests and publishes device updates. Every public operation queues a task on a single-thread
 * executor, so reads and writes of the client, the listener list and the lost-connection callback
 * happen in submission order. Results reach callers through MqttActionCallback on the main thread
 * via runOnUiThread. After a successful connect the request topic is subscribed; each incoming
 * request message is parsed into an MqttResponse and offered to every registered listener, and
 * each non-null answer is published back on a response topic keyed by the request's id.
 */
package com.milavan.cabinet.mqtt;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Mqtt相关的操作管理类。
 */

public class MqttManager {

    // 收到消息的监听接口
    public interface OnMessageListener {
        // 收到服务器发来的消息之后调用此方法
        MqttRequest onReceiveMqttMessage(MqttResponse response);
    }

    /**
     * Bound to the main looper, so anything posted through it by runOnUiThread runs on the Android
     * main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Having exactly one worker thread is what serializes all tasks: for example, addListener
     * followed by connect guarantees the listener is in the list before the client exists.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * Null means no client exists; connect refuses to build a second client while this is
     * non-null. It is cleared by a failed connect or right after a disconnect is issued.
     */
    private IMqttAsyncClient mClient;
    /**
     * Copy-on-write because messageArrived iterates it on a Paho callback thread while executor
     * tasks may add or remove entries; each iterator works on a snapshot and never sees a
     * concurrent change.
     */
    private List<OnMessageListener> mListeners = new CopyOnWriteArrayList<>();
    private SSLSocketFactory mSSLSocketFactory;
    /**
     * In seconds, read only when connect builds its options, so changing it afterwards has no
     * effect on a client that already exists.
     */
    private int mKeepAliveInterval = 60;
    /**
     * Written by an executor task but read directly from Paho's connectionLost thread.
     */
    private MqttConnectionLostCallback mMqttConnectionLostCallback;

    // 名字，只用作Log输出
    private String mName;
    private String mProductKey;
    private String mClientId;
    /**
     * Set in the same executor task that creates mClient, so any later task that passes the
     * connected check also sees it set; it forms the middle of every topic string.
     */
    private String mDeviceName;
    private String mServerUrl;

    public MqttManager(String productKey, String clientId, String serverUrl, InputStream caInputStream) {
        // Delegates with an empty name, which makes every log prefix empty.
        this(productKey, clientId, serverUrl, caInputStream, "");
    }

    /**
     * Does not connect; it only stores settings and reads the CA certificate from the stream once
     * to build the SSL factory.
     */
    public MqttManager(String productKey, String clientId, String serverUrl, InputStream caInputStream, String name) {
        mProductKey = productKey;
        mClientId = clientId;
        mServerUrl = serverUrl;
        mSSLSocketFactory = createSocketFactory(caInputStream);
        mName = name;

        MqttLogUtils.d("productKey = " + productKey);
        MqttLogUtils.d("clientId = " + clientId);
        MqttLogUtils.d("serverUrl = " + serverUrl);
        MqttLogUtils.d("name = " + name);
    }


    // 被回收时若仍处于连接状态，则断开连接
    @Override
    protected void finalize() throws Throwable {
        try {
            // isConnected queues a check and waits up to 1000 ms, so a busy executor can make this
            // report false and skip the disconnect.
            if (isConnected()) {
                MqttLogUtils.e(mName + "You should disconnect before.");
                disconnect();
            }
        } finally {
            // shutdown lets already queued tasks, including the disconnect queued above, still run
            // before the worker thread ends.
            mExecutorService.shutdown();
            super.finalize();
        }
    }


    /**
     * Runs asynchronously; the check compares by identity (==), not equals, so adding the same
     * instance twice leaves one entry while two equal but distinct objects are both kept.
     */
    public void addListener(OnMessageListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isContain = false;
                Iterator<OnMessageListener> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next() == listener) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    mListeners.add(listener);
                }
            }
        };
        // The submitted task is not waited on, so a message arriving before it runs will not reach
        // this listener.
        mExecutorService.submit(runnable);
    }

    /**
     * Removes the first entry identical to the listener; an unregistered listener is a no-op.
     * Calling remove while iterating is allowed here because the iterator reads a snapshot.
     */
    public void removeListener(OnMessageListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Iterator<OnMessageListener> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    OnMessageListener realListener = iterator.next();
                    if (realListener == listener) {
                        mListeners.remove(realListener);
                        break;
                    }
                }
            }
        };
        mExecutorService.submit(runnable);
    }

    public void setKeepAliveInterval(int time) {
        // Zero and negative values collapse to 0, e.g. -5 becomes 0 and 30 stays 30; Paho treats 0
        // as disabling keep-alive pings.
        mKeepAliveInterval = time > 0 ? time : 0;
    }

    public int getKeepAliveInterval() {
        return mKeepAliveInterval;
    }

    /**
     * Reads through the executor so it sees any setter queued earlier; waits at most 1000 ms and
     * returns null on timeout, interruption or failure, so null can mean either unset or not
     * answered in time.
     */
    public MqttConnectionLostCallback getConnectionLostCallback() {
        Callable<MqttConnectionLostCallback> callable = new Callable<MqttConnectionLostCallback>() {
            @Override
            public MqttConnectionLostCallback call() throws Exception {
                return mMqttConnectionLostCallback;
            }
        };
        Future<MqttConnectionLostCallback> future = mExecutorService.submit(callable);
        MqttConnectionLostCallback result = null;

        try {
            result = future.get(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Asynchronous: a getter queued after this call sees the new value, but Paho's connectionLost
     * may still see the old one until the task runs.
     */
    public void setConnectionLostCallback(MqttConnectionLostCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mMqttConnectionLostCallback = callback;
            }
        };
        mExecutorService.submit(runnable);
    }

    /**
     * Same wait-up-to-1000-ms pattern, returning false on timeout. Tasks already running on the
     * executor call ntf_isConnected instead, because waiting here from the executor's own thread
     * would block until the timeout and then report false.
     */
    public boolean isConnected() {

        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return mClient != null && mClient.isConnected();
            }
        };
        Future<Boolean> future = mExecutorService.submit(callable);
        boolean result = false;

        try {
            result = future.get(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 连接mqtt服务器
     *
     * @param deviceId     设备id，与productKey一起组成mqtt连接时的userName
     * @param deviceSecret 设备密钥，作为签名的key生成mqtt连接时的password
     */
    public void connect(String deviceId, String deviceSecret){
        // No channel hint and no result callback.
        connect(deviceId,deviceSecret,null,null);
    }

    public void connect(String deviceId, String deviceSecret, MqttActionCallback callback){
        connect(deviceId,deviceSecret,null,callback);
    }

    /**
     * 连接mqtt服务器
     * 每次连接时clientId后面带上当前时间戳
     *
     * @param deviceId     deviceId
     * @param deviceSecret deviceSecret
     * @param channelHint  channelHint
     * @param callback     callback
     */
    public void connect(String deviceId, String deviceSecret, String channelHint, MqttActionCallback callback) {
        // Null checks run on the caller's thread, so these throw synchronously before anything is
        // queued.
        if (deviceId == null) {
            throw new NullPointerException("deviceId == null");
        }
        if (deviceSecret == null) {
            throw new NullPointerException("deviceSecret == null");
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 一些必要的对象
                IMqttActionListener connectioListener;
                MqttCallbackExtended mqttCallback;
                MemoryPersistence persistence;
                MqttConnectOptions connectOptions;

                try {
                    // A non-null client means an earlier connect is either done or pending; either
                    // way the call fails. A client that lost its link and is auto-reconnecting is
                    // also non-null but not connected, so it is reported as in progress.
                    if (mClient != null) {
                        int errCode;
                        String errMsg;
                        if (mClient.isConnected()) {
                            MqttLogUtils.w(mName + "已连接，无需再连");
                            errCode = MqttException.REASON_CODE_CLIENT_CONNECTED;
                            errMsg = "客户端已连接";
                        } else {
                            MqttLogUtils.w(mName + "正在连接中，请等待");
                            errCode = MqttException.REASON_CODE_CONNECT_IN_PROGRESS;
                            errMsg = "正在连接中";
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(errCode, errMsg);
                                }
                            }
                        });
                    } else {
                        // The channel hint is appended directly: deviceId "dev1" with hint "A"
                        // gives "dev1A", which becomes the device name in topics and user name.
                        String realDeviceId = deviceId;
                        if (channelHint != null) {
                            realDeviceId += channelHint;
                        }
                        // One timestamp in milliseconds is used both in the signed parameters and
                        // in the client id, so the two always carry the same value.
                        String timestamp = System.currentTimeMillis() + "";
                        Map<String, String> params = new HashMap<String, String>();
                        // 生成签名的参数
                        params.put("productKey", mProductKey);
                        params.put("deviceName", realDeviceId);
                        params.put("clientId", mClientId);
                        params.put("timestamp", timestamp);

                        // deviceId和mqtt登陆的时候的账号不同 加上了productKey
                        String userName = realDeviceId + "&" + mProductKey;
                        // The four parameters above are signed with deviceSecret under the method
                        // name "hmacsha1", and the resulting string is used as the password.
                        String passWord = MqttSignHelper.sign(params, deviceSecret, "hmacsha1");
                        // Client id is mClientId followed by a block between vertical bars
                        // carrying the sign method and the same timestamp as the signature.
                        String clientIdWithTime = mClientId + "|securemode=2,signmethod=hmacsha1,timestamp=" + timestamp + "|";

                        // mqtt先创建对象
                        persistence = new MemoryPersistence();
                        // Assigned before the asynchronous connect starts, so a second connect
                        // queued meanwhile sees it and is rejected as in progress.
                        mClient = new MqttAsyncClient(mServerUrl, clientIdWithTime, persistence);
                        mDeviceName = realDeviceId;

                        // 回调、参数
                        // 初始化连接需要的相关配置信息
                        connectOptions = new MqttConnectOptions();
                        connectOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
                        if (mServerUrl.startsWith("ssl://")) {
                            connectOptions.setSocketFactory(mSSLSocketFactory);
                        }
                        // Paho reconnects on its own after a lost link and then calls
                        // connectComplete with reconnect set to true.
                        connectOptions.setAutomaticReconnect(true);
                        // false表示要离线消息
                        connectOptions.setCleanSession(false);
                        connectOptions.setUserName(userName);
                        connectOptions.setPassword(passWord.toCharArray());
                        connectOptions.setKeepAliveInterval(mKeepAliveInterval);

                        // 连接状态及消息回调
                        mqttCallback = new MqttCallbackExtended() {
                            @Override
                            public void connectComplete(boolean reconnect, String serverURI) {
                                // The first connection subscribes from the connect listener's
                                // onSuccess, so subscribing only on reconnects here avoids a
                                // double subscription.
                                if (reconnect) {
                                    MqttLogUtils.i(mName + "重连成功: " + serverURI);

                                    // 重连成功后进行订阅
                                    subscribeRPCTopic();
                                }
                            }

                            @Override
                            public void connectionLost(Throwable cause) {
                                String message = cause != null ? cause.toString() : "";
                                MqttLogUtils.e(mName + "连接被断开, 原因: " + message);
                                // Read without going through the executor, so a callback just set
                                // may not be visible yet.
                                if (mMqttConnectionLostCallback != null) {
                                    mMqttConnectionLostCallback.onDisconnect(MqttException.REASON_CODE_CONNECTION_LOST, message);
                                }

                            }

                            @Override
                            public void messageArrived(String topic, MqttMessage message) throws Exception {
                                // 收到消息之后，通知各个收听者去处理消息，并把结果回复给后台
                                if (topic != null && topic.contains("rrpc/")) {
                                    MqttLogUtils.i(mName + "收到RPC消息, topic = " + topic + ", message = " + message);

                                    // 获取消息id，这个id是后台请求的id 方便回调回去
                                    String messageId = topic.substring(topic.lastIndexOf('/') + 1);
                                    // 解析数据
                                    MqttResponse.Builder builder = null;
                                    try {
                                        // Malformed JSON throws and is caught, leaving builder
                                        // null so the message is dropped below.
                                        builder = JSON.parseObject(message.toString(), MqttResponse.Builder.class);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (builder == null) {
                                        MqttLogUtils.e(mName + "收到的消息不是JSON格式，无法解析！");
                                        return;
                                    }

                                    builder.setMessageId(messageId);
                                    MqttResponse response = builder.build();

                                    // 依次回调各个收听者
                                    Iterator<OnMessageListener> iterator = mListeners.iterator();
                                    while (iterator.hasNext()) {
                                        OnMessageListener listener = iterator.next();
                                        // 把解析好的包对象传给各个消息收听者，让他回复结果，获得回复结果后
                                        // 再调用有messageID的回到方法
                                        MqttRequest responseContent = listener.onReceiveMqttMessage(response);

                                        // 同一个包多个收听者都会去处理
                                        if (responseContent == null) {
                                            continue;
                                        }
                                        // Queues the publish on the executor and returns at once,
                                        // so a slow publish does not hold up the next listener.
                                        replyMessage(messageId, responseContent);
                                    }
                                } else {
                                    MqttLogUtils.w(mName + "不是RPC消息：topic = " + topic);
                                }
                            }

                            @Override
                            public void deliveryComplete(IMqttDeliveryToken token) {
                            }
                        };

                        // mqtt回调
                        connectioListener = new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                MqttLogUtils.i(mName + "连接成功");
                                // 连接成功后立刻开始订阅
                                subscribeRPCTopic();

                                // 外部回调
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onSuccess();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                String message = exception != null ? exception.toString() : "";
                                MqttLogUtils.e(mName + "连接失败: " + message);
                                // 连接失败后清空客户端，以便重新连接
                                mExecutorService.submit(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mClient != null) {
                                            try {
                                                mClient.close();
                                            } catch (MqttException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        mClient = null;
                                    }
                                });
                                final String cause = message;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onFailure(MqttException.REASON_CODE_SERVER_CONNECT_ERROR, cause);
                                        }
                                    }
                                });
                            }
                        };
                        // The callback is installed before connecting so no message arriving right
                        // after the connection is missed.
                        mClient.setCallback(mqttCallback);
                        MqttLogUtils.i(mName + "开始连接...");
                        // 异步连接，结果通过connectioListener回调
                        // connectOptions可以认为是一些连接需要的配置信息
                        mClient.connect(connectOptions, null, connectioListener);
                    }
                } catch (MqttException e) {
                    e.printStackTrace();
                    final String cause = e.getCause() != null ? e.getCause().toString() : e.toString();
                    MqttLogUtils.e(mName + "连接异常: " + "原因: " + cause);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(e.getReasonCode(), cause);
                            }
                        }
                    });
                }
            }
        };
        mExecutorService.submit(runnable);
    }

    // 同步断开连接，最多等待5秒
    public void disconnect() {
        // Detects the main thread by comparing with the main looper's thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // 主线程中无法等待回调，只等待断开任务执行完毕
            disconnect(null);
            try {
                // Because the executor runs tasks in order, this empty task finishing within 5 s
                // means the disconnect task queued just above has run, though Paho's own
                // asynchronous disconnect may still be in progress.
                mExecutorService.submit(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).get(5, TimeUnit.SECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                e.printStackTrace();
            }
            return;
        }
        // Off the main thread the latch opens on either outcome; the wait gives up after 5 s or on
        // interruption and returns without reporting which happened.
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        disconnect(new MqttActionCallback() {
            @Override
            public void onSuccess() {
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(int code, String msg) {
                countDownLatch.countDown();
            }
        });

        try {
            countDownLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 断开mqtt的连接
     */
    public void disconnect(MqttActionCallback callback) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Covers both a null client and one that exists but is not connected; either is
                // reported as already disconnected.
                if (!ntf_isConnected()) {
                    MqttLogUtils.e(mName + "客户端未连接，无需断开");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(MqttException.REASON_CODE_CLIENT_ALREADY_DISCONNECTED, "客户端已经断开");
                            }
                        }
                    });
                } else {
                    // Kept in a local because mClient is cleared right after disconnect is issued,
                    // while onSuccess still needs this instance to close it.
                    final IMqttAsyncClient client = mClient;
                    IMqttActionListener mqttConnectionActionListener = new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken iMqttToken) {
                            MqttLogUtils.i(mName + "主动断开连接成功");
                            try {
                                // Closing releases the client's resources after the disconnect
                                // completes; a failure here is only logged and the caller still
                                // gets onSuccess.
                                client.close();
                            } catch (MqttException e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                            String message = throwable != null ? throwable.toString() : "";
                            MqttLogUtils.e(mName + "主动断开连接失败：" + throwable);
                            final String cause = message;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure(32107, cause);
                                    }
                                }
                            });
                        }
                    };

                    try {
                        MqttLogUtils.i(mName + "客户端主动断开连接");
                        // mClient is cleared as soon as the disconnect is issued, before it
                        // completes, so a connect queued next can create a new client.
                        mClient.disconnect(null, mqttConnectionActionListener);
                        mClient = null;
                    } catch (MqttException e) {
                        e.printStackTrace();
                        final String cause = e.getCause() != null ? e.getCause().toString() : e.toString();
                        MqttLogUtils.e(mName + "主动断开连接异常，原因 " + cause);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(6, cause);
                                }
                            }
                        });
                    }
                }
            }
        };
        mExecutorService.submit(runnable);
    }

    public void sendMessage(String content) {
        // Publishes without a result callback.
        sendMessage(content, null);
    }

    public void sendMessage(String content, MqttActionCallback callback) {
        // Checked on the caller's thread, so a null content throws before anything is queued.
        if (content == null) {
            throw new NullPointerException("message == null");
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!ntf_isConnected()) {
                    MqttLogUtils.e(mName + "客户端未连接，不能发送消息");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED, "客户端未连接");
                            }
                        }
                    });
                    return;
                }

                try {
                    // 发送的topic
                    final String topic = "/" + mProductKey + "/" + mDeviceName + "/update";
                    final MqttMessage mqttMessage = new MqttMessage(content.getBytes("utf-8"));

                    // QOS
                    mqttMessage.setQos(0);
                    IMqttActionListener publishListener = new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken publishToken) {
                            MqttLogUtils.i(mName + "消息发送成功: msgId = " + publishToken.getMessageId());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                            String message = throwable != null ? throwable.toString() : "";
                            MqttLogUtils.e(mName + "消息发送失败: " + message);
                            final String cause = message;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure(6, cause);
                                    }
                                }
                            });
                        }
                    };
                    // Re-checks the client before publishing; if it is null nothing is sent and no
                    // callback fires.
                    if (mClient != null) {
                        mClient.publish(topic, mqttMessage, null, publishListener);
                    }
                } catch (UnsupportedEncodingException | MqttException e) {
                    e.printStackTrace();

                    MqttLogUtils.e(mName + "消息发送异常");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(6, e.getMessage());
                            }
                        }
                    });
                }
            }
        };
        mExecutorService.submit(runnable);
    }

    // 回复的结果，必须依赖收到的消息id
    public void replyMessage(String id, MqttRequest request) {
        // Sends the reply without a result callback.
        replyMessage(id, request, null);
    }

    /**
     * Both arguments are checked on the caller's thread, so a null id or request throws before
     * anything is queued.
     */
    public void replyMessage(String id, MqttRequest request, MqttActionCallback callback) {
        if (id == null) {
            throw new NullPointerException("messageId == null");
        }
        if (request == null) {
            throw new NullPointerException("request == null");
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!ntf_isConnected()) {
                    MqttLogUtils.e(mName + "客户端未连接，不能回复消息");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED, "客户端未连接");
                            }
                        }
                    });
                    return;
                }

                try {
                    // The reply topic echoes the request id, e.g.
                    // "/sys/pk/dev1A/rrpc/response/12345" for request "12345", which lets the
                    // server pair answer and request.
                    final String topic = "/sys/" + mProductKey + "/" + mDeviceName
                            + "/rrpc/response/" + id;
                    // The request object is serialized with fastjson, then encoded as UTF-8 bytes.
                    String content = JSON.toJSONString(request);
                    final MqttMessage mqttMessage = new MqttMessage(content.getBytes("utf-8"));
                    mqttMessage.setQos(0);
                    // 发送消息监听
                    IMqttActionListener mqttSendMessageActionListener = new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            MqttLogUtils.i(mName + "回复RPC消息成功: topic = " + topic + "message = " + mqttMessage);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            String message = exception != null ? exception.toString() : "";
                            MqttLogUtils.e(mName + "回复RPC消息失败: " + message);
                            final String cause = message;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure(6, cause);
                                    }
                                }
                            });
                        }
                    };

                    if (mClient != null) {
                        mClient.publish(topic, mqttMessage, null, mqttSendMessageActionListener);
                    }
                } catch (UnsupportedEncodingException | MqttException e) {
                    MqttLogUtils.e(mName + "回复RPC消息异常: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(6, e.getMessage());
                            }
                        }
                    });
                }
            }
        };
        mExecutorService.submit(runnable);
    }

    /**
     * 创建SocketFactory
     *
     * @param caInputStream 根证书的输入流
     * @return SocketFactory
     */
    private SSLSocketFactory createSocketFactory(InputStream caInputStream) {

        SSLSocketFactory sslSocketFactory = null;
        SSLContext sslContext;

        try {
            // CA证书处理
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate ca = certificateFactory.generateCertificate(caInputStream);

            // 创建TLS类型的SSLContext对象， that uses our TrustManager
            sslContext = SSLContext.getInstance("TLSV1.2");
            // 用基于CA证书的TrustManager初始化SSLContext，第三个参数为null时使用默认的SecureRandom
            sslContext.init(null, new TrustManager[]{new MqttIoTX509TrustManager(ca)}, null);
            sslSocketFactory = sslContext.getSocketFactory();

        } catch (CertificateException e) {
            e.printStackTrace();
            MqttLogUtils.e(mName + "初始化CA证书异常:" + e);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
            MqttLogUtils.e(mName + "初始化SSL异常: " + e);
        } catch (Exception e) {
            e.printStackTrace();
            MqttLogUtils.e(mName + "初始化Socket异常: " + e);
        }

        return sslSocketFactory;
    }

    /**
     * 订阅RPC指令
     */
    private void subscribeRPCTopic() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String topic = "/sys/" +
                        mProductKey + "/" + mDeviceName + "/rrpc/request/+";

                try {
                    IMqttActionListener subscribeListener = new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            MqttLogUtils.i(mName + "订阅成功: topic = " + topic);
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            String message = exception != null ? exception.toString() : "";
                            MqttLogUtils.e(mName + "订阅失败: topic = " + topic + ", 原因 = " + message);
                        }
                    };

                    if (mClient != null) {
                        mClient.subscribe(topic, 0, null, subscribeListener);
                    }
                } catch (MqttException e) {
                    e.printStackTrace();
                    MqttLogUtils.e(mName + "订阅异常: topic = " + topic + ", 原因 = " + e.getMessage());
                }
            }
        };
        mExecutorService.submit(runnable);
    }

    /**
     * Reads mClient directly without waiting, so it is meant for code already running on the
     * executor thread.
     */
    private boolean ntf_isConnected() {
        return mClient != null && mClient.isConnected();
    }

    /**
     * Off the main thread the task is posted and runs later; on the main thread it runs
     * immediately, before this method returns.
     */
    private void runOnUiThread(Runnable run){
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mHandler.post(run);
        } else {
            run.run();
        }
    }
}
