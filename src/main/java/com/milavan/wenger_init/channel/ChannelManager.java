/*
 * Connects both MQTT channels and keeps retrying each one on failure. init must run first;
 * autoConnect or connect then resolves a device key and secret, installs the caller's listener on
 * MqttHelper and starts both channels unless one is already up. Each channel has its own retry
 * delay that doubles after every failure up to 128 seconds and drops back to 1 second on success,
 * and all retries run on one shared scheduler thread.
 */
package com.milavan.wenger_init.channel;

import android.content.Context;

import com.milavan.cabinet.mqtt.MqttActionCallback;
import com.milavan.wenger_base.identifier.DeviceIdentifier;
import com.milavan.wenger_base.identifier.DeviceTyper;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_init.manager.DevicesManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @Description : 通道能力管理-双通道连接
 */
public class ChannelManager {

    public static final String TAG = "ChannelManager";

    private final static ChannelManager ourInstance = new ChannelManager();

    /**
     * One thread serves both channels' retries, so a scheduled reconnect runs only after any
     * earlier task on it has finished.
     */
    private final static ScheduledExecutorService mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    // 阿里云通道重联策略
    private int mReconnectDelayAliyun =  1 * 1000; // 默认1s

    // 第二通道重联策略
    private int mReconnectDelayMilavan = 1 * 1000; // 默认1s

    public static ChannelManager getInstance() {
        return ourInstance;
    }

    /**
     * Set only by init; both connect paths refuse to run while it is false.
     */
    private boolean init = false;

    private ChannelManager() {
    }

    public void init(Context context){
        MqttHelper.getInstance().init(context);
        init = true;
    }

    public void autoConnect(MQTTConnectListener mqttConnectListener) {

        // Without init the MQTT managers were never built, so the listener gets onDisConnected and
        // nothing connects.
        if(!init){
            WLog.e(TAG, "This ability is not turned on, please check useChannelCapability.");
            mqttConnectListener.onDisConnected("This ability is not turned on, please check useChannelCapability.");
            return;
        }

        String productCode = DeviceTyper.probeProductCode();
        if(StringUtil.isNull(productCode)){
            WLog.e(TAG, "probe productCode failed.");
            mqttConnectListener.onDisConnected("probe productCode failed.");
            return;
        }

        String deviceKey = DeviceIdentifier.getDeviceIdentifier();
        if(StringUtil.isNull(deviceKey)){
            WLog.e(TAG, "probe deviceId failed.");
            mqttConnectListener.onDisConnected("probe deviceId failed.");
            return;
        }

        // The secret is looked up by the probed product code and device identifier, so it is only
        // found if registration stored it under that same pair.
        String deviceSecret = DevicesManager.getDeviceSecret(productCode, deviceKey);

        if(!StringUtil.isNull(deviceKey) && !StringUtil.isNull(deviceSecret)){
            MqttHelper.getInstance().setMQTTConnectListener(mqttConnectListener);
            // If either channel is already up, neither is reconnected; the newly installed
            // listener is told so through onConnected instead.
            if (!MqttHelper.getInstance().isConnected()){
                this.connectToAliyun(deviceKey, deviceSecret);
                this.connectToMilavan(deviceKey, deviceSecret);
            } else {
                MqttHelper.getInstance().getMqttConnectListener().onConnected("已连接，请勿重复连接");
            }
        } else {
            String log = deviceKey + "device not registered!!!";
            WLog.e(TAG, log);
            mqttConnectListener.onDisConnected(log);
        }
    }

    /**
     * 连接MQTT，使用主设备注册信息
     *
     * @param productKey 产品标识
     * @param deviceName 设备名称
     */
    public void connect(final String productKey, final String deviceName, MQTTConnectListener mqttConnectListener) {

        if(!init){
            WLog.e(TAG, "This ability is not turned on, please check useChannelCapability config.");
            mqttConnectListener.onDisConnected("This ability is not turned on, please check useChannelCapability config.");
            return;
        }

        // Reads the registration stored under productKey and deviceName, not the probed identity
        // autoConnect uses; a missing id or secret goes to onDisConnected.
        String deviceKey = DevicesManager.getDeviceRegisterDeviceId(productKey, deviceName);
        String deviceSecret = DevicesManager.getDeviceRegisterDeviceSecret(productKey, deviceName);
        if(!StringUtil.isNull(deviceKey) && !StringUtil.isNull(deviceSecret)){
            MqttHelper.getInstance().setMQTTConnectListener(mqttConnectListener);
            if (!MqttHelper.getInstance().isConnected()){
                this.connectToAliyun(deviceKey, deviceSecret);
                this.connectToMilavan(deviceKey, deviceSecret);
            } else {
                MqttHelper.getInstance().getMqttConnectListener().onConnected("已连接，请勿重复连接");
            }
        } else {
            String log = deviceName + "device not registered.";
            WLog.e(TAG, log);
            mqttConnectListener.onDisConnected(log);
        }
    }

    /**
     * Retries without limit: each failure reports onDisConnected, schedules this same call after
     * the current delay, then doubles the delay while it is below 128000 ms. From 1000 ms the
     * waits go 1, 2, 4, 8, 16, 32, 64 and then 128 s for every later failure, and success resets
     * the delay to 1 s.
     */
    private void connectToAliyun(final String deviceKey, final String deviceSecret) {
        MqttHelper.getInstance().connectToAliyun(deviceKey, deviceSecret, new MqttActionCallback() {
            @Override
            public void onSuccess() {
                mReconnectDelayAliyun = 1 * 1000;
                MqttHelper.getInstance().getMqttConnectListener().onConnected("阿里云通道连接成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                MqttHelper.getInstance().getMqttConnectListener().onDisConnected("阿里云通道连接失败：" + code + ":" + msg);
                retry(new Runnable() {
                    @Override
                    public void run() {
                        connectToAliyun(deviceKey, deviceSecret);
                    }
                }, mReconnectDelayAliyun);
                // The doubling happens after scheduling, so each retry uses the delay that was
                // current when its failure arrived.
                if(mReconnectDelayAliyun < 128 * 1000){
                    mReconnectDelayAliyun = 2 * mReconnectDelayAliyun;
                }
            }
        });
    }

    /**
     * Same retry and back-off as connectToAliyun, with its own delay field, so one channel's
     * failures do not lengthen the other's waits.
     */
    private void connectToMilavan(final String deviceKey, final String deviceSecret) {
        MqttHelper.getInstance().connectToMilavan(deviceKey, deviceSecret, new MqttActionCallback() {
            @Override
            public void onSuccess() {
                mReconnectDelayMilavan = 1 * 1000;
                MqttHelper.getInstance().getMqttConnectListener().onConnected("鹊桥通道连接成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                MqttHelper.getInstance().getMqttConnectListener().onDisConnected("鹊桥通道连接失败：" + code + ":" + msg);
                retry(new Runnable() {
                    @Override
                    public void run() {
                        connectToMilavan(deviceKey, deviceSecret);
                    }
                }, mReconnectDelayMilavan);
                if(mReconnectDelayMilavan < 128 * 1000){
                    mReconnectDelayMilavan = 2 * mReconnectDelayMilavan;
                }
            }
        });
    }

    /**
     * 重联策略
     * @param runnable 重连任务
     * @param delay 延迟毫秒数
     */
    public void retry(Runnable runnable, long delay){
        // Public and channel-agnostic; any runnable passed here shares the single scheduler thread
        // with the reconnect tasks.
        mScheduledExecutorService.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

}
