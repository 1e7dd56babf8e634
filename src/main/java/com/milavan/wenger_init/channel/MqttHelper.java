/*
 * Owns the two MQTT channel managers and the listener they report to. init routes the MQTT and
 * push libraries' logging into WLog, starts PushManager, then builds and registers the Aliyun and
 * second-channel managers, each from a broker address, an asset root certificate and a client id;
 * the connect, disconnect and isConnected methods then act on those managers. The listener is one
 * shared field, replaced on each set, that ChannelManager's callbacks and both connection-lost
 * callbacks read.
 */
package com.milavan.wenger_init.channel;

import android.content.Context;

import com.milavan.cabinet.mqtt.MqttActionCallback;
import com.milavan.cabinet.mqtt.MqttConnectionLostCallback;
import com.milavan.cabinet.mqtt.MqttLogUtils;
import com.milavan.cabinet.mqtt.MqttLogger;
import com.milavan.cabinet.mqtt.MqttManager;
import com.milavan.cabinet.push.PushLogUtils;
import com.milavan.cabinet.push.PushLogger;
import com.milavan.cabinet.push.PushManager;
import com.milavan.wenger_base.log.WLog;
import com.ta.utdid2.device.UTDevice;

import java.io.IOException;
import java.io.InputStream;

public class MqttHelper {

    private static final String TAG = "MqttHelper";

    /**
     * 两个通道的broker地址可由系统属性指定（如本机的tcp://127.0.0.1:1883，tcp地址不走TLS）
     */
    public static final String ALIYUN_BROKER_PROPERTY = "wenger.mqtt.aliyun";
    public static final String MILAVAN_BROKER_PROPERTY = "wenger.mqtt.milavan";

    private static final MqttHelper mMqttHelper = new MqttHelper();

    /**
     * 阿里云通道
     */
    private MqttManager mMqttManagerAliyun;

    /**
     * 第二通道
     */
    private MqttManager mMqttManagerMilavan;

    /**
     * Only one listener is held; a later setMQTTConnectListener replaces it, and the
     * connection-lost callbacks skip the call while it is null.
     */
    private MQTTConnectListener mqttConnectListener;

    public static MqttHelper getInstance(){
        return mMqttHelper;
    }

    public void setMQTTConnectListener(MQTTConnectListener listener){
        mqttConnectListener = listener;
    }

    public MQTTConnectListener getMqttConnectListener(){
        return mqttConnectListener;
    }

    public MqttManager getMqttManagerAliyun(){
        return mMqttManagerAliyun;
    }

    public MqttManager getMqttManagerMilavan(){
        return mMqttManagerMilavan;
    }

    private MqttHelper() {

    }

    public void init(Context context) {

        MqttLogUtils.setLogger(new MqttLogger() {
            @Override
            public void v(String tag, String msg) {
                WLog.v(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                WLog.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                WLog.i(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                WLog.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                WLog.e(tag, msg);
            }
        });

        // Debug is switched on for both libraries, with their log lines routed to WLog by the
        // loggers set just before.
        MqttLogUtils.setDebug(true);

        PushLogUtils.setLogger(new PushLogger() {
            @Override
            public void v(String tag, String msg) {
                WLog.v(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                WLog.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                WLog.i(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                WLog.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                WLog.e(tag, msg);
            }
        });

        PushLogUtils.setDebug(true);

        // PushManager is initialised before either manager is added to it in the blocks below.
        PushManager.getInstance().init(context, "push_message_cache.db");


        String clientId;
        String endPoint;
        InputStream is;

        // Each channel is built in its own try, so an IOException for one, such as a missing
        // certificate asset, leaves only that manager null and unregistered while the other is
        // still set up.
        try {

            // Both channels use the same utdid from UTDevice as their client id.
            clientId =  UTDevice.getUtdid(context);
            // The broker comes from the system property when it is set, else from the built-in TLS
            // default.
            endPoint = System.getProperty(ALIYUN_BROKER_PROPERTY, "ssl://" + "YOUR_PRODUCT_KEY" + ".iot-as-mqtt.cn-shanghai.aliyuncs.com:1883");
            is = context.getAssets().open("mqtt/aliyun_mqtt_root.crt");
            mMqttManagerAliyun = new MqttManager("YOUR_PRODUCT_KEY", clientId, endPoint, is, "阿里云");
            mMqttManagerAliyun.setKeepAliveInterval(120);
            // A lost connection is logged and, if a listener is set, passed on as onDisConnected
            // with the channel name and code; no reconnect is started here.
            mMqttManagerAliyun.setConnectionLostCallback(new MqttConnectionLostCallback() {
                @Override
                public void onDisconnect(int code, String msg) {
                    WLog.i(TAG, "mqtt connectionLost:" + code + ":" + msg);
                    if(mqttConnectListener != null){
                        mqttConnectListener.onDisConnected("阿里云ConnectionLost: " + code + ":" + msg);
                    }
                }
            });
            // Closed once the manager has been constructed from it.
            is.close();
            PushManager.getInstance().addMqttManager(mMqttManagerAliyun);

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {

            clientId = UTDevice.getUtdid(context);
            endPoint = System.getProperty(MILAVAN_BROKER_PROPERTY, "ssl://mqtt-tls.example:443");
            is = context.getAssets().open("mqtt/milavan_mqtt_root.crt");
            mMqttManagerMilavan = new MqttManager("YOUR_PRODUCT_KEY", clientId, endPoint, is, "鹊桥");
            // Keep-alive for this channel is 60, half the 120 used for the Aliyun channel.
            mMqttManagerMilavan.setKeepAliveInterval(60);
            mMqttManagerMilavan.setConnectionLostCallback(new MqttConnectionLostCallback() {
                @Override
                public void onDisconnect(int code, String msg) {
                    WLog.i(TAG, "mqtt connectionLost:" + code + ":" + msg);
                    if(mqttConnectListener != null){
                        mqttConnectListener.onDisConnected("鹊桥ConnectionLost: " + code + ":" + msg);
                    }
                }
            });
            is.close();
            PushManager.getInstance().addMqttManager(mMqttManagerMilavan);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs init to have built the Aliyun manager; the callback receives the outcome, which
     * ChannelManager uses for its retries.
     */
    public void connectToAliyun(String clientKey, String deviceSecret, MqttActionCallback mqttActionCallback){
        mMqttManagerAliyun.connect(clientKey, deviceSecret, mqttActionCallback);
    }

    public void connectToMilavan(String clientKey, String deviceSecret, MqttActionCallback mqttActionCallback){
        mMqttManagerMilavan.connect(clientKey, deviceSecret, mqttActionCallback);
    }

    public void disconnectAliyun() {
        mMqttManagerAliyun.disconnect();
    }

    public void disconnectMilavan(){
        mMqttManagerMilavan.disconnect();
    }

    /**
     * True when either channel is connected, so ChannelManager skips connecting both while just
     * one is up.
     */
    public boolean isConnected(){
        return mMqttManagerAliyun.isConnected() || mMqttManagerMilavan.isConnected();
    }

}
