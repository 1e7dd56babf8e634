/*
 * Static facade that forwards each call to the base, registration, device-record, channel and push
 * managers. The expected order is init first, which also turns on the channel capability, then
 * device registration; autoRegisterDevice chains straight into autoStartConnect once registration
 * succeeds, and the channel calls report an error through the listener if init never ran. Stored
 * device ids and secrets are read and cleared through DevicesManager by product key and device
 * name.
 */
package com.milavan.wenger_init;

import android.content.Context;

import com.milavan.cabinet.push.PushActionObserver;
import com.milavan.cabinet.push.PushManager;
import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.WengerBase;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_init.channel.ChannelManager;
import com.milavan.wenger_init.channel.MQTTConnectListener;
import com.milavan.wenger_init.manager.DevicesManager;
import com.milavan.wenger_init.manager.OnRegisterListener;
import com.milavan.wenger_init.manager.OnUpdateInfoListener;
import com.milavan.wenger_init.manager.RegisterManager;

import java.util.Map;

/**
 * @Description : 提供默认初始化方案，简单的应用通过参数设置即可完成，复杂使用建议使用组件形式，根据需求按需初始化
 */
public class WengerInit {

    public static final String TAG = "WengerInit";

    /**
     * 基础组件初始化，建议放到Application onCreate中
     * @param context : 应用上下文
     */
    public static void init(Context context){
        // 基础组件
        WBasic.init(context);
        // 特定逻辑的初始化
        WInit.init(context);
    }

    /**
     * 设置产品信息
     */
    public static void setProductInfo(String productCode, String productKey){
        // Passes straight to WengerBase; nothing here checks the values.
        WengerBase.setProductInfo(productCode, productKey);
    }

    /*---------- 单个组件加入 --------*/

    public static void initChannelCapability(Context context){
        // Must run before autoStartConnect or startConnect, because it builds both MQTT managers
        // and sets the flag ChannelManager checks; without it those calls end at onDisConnected.
        ChannelManager.getInstance().init(context);
    }

    /**
     * 应用启动时调用，自动完成注册操作
     * @param context 上下文
     * @param filter 设备信息参数
     * @param payload 扩展信息参数
     * @param onRegisterListener 注册结果回调
     */
    public static void autoRegisterDevice(Context context, Map<String, Object> filter , Map<String, Object> payload,
                                          final OnRegisterListener onRegisterListener){
        // Wraps the caller's listener so that success first reaches the caller and then starts
        // both channels; onRegisterListener must be non-null, since both callbacks forward to it
        // without a check.
        RegisterManager.getInstance().autoRegisterDevice(context, filter, payload, new OnRegisterListener() {
            @Override
            public void onSuccess(String deviceId, String deviceSecret) {
                onRegisterListener.onSuccess(deviceId, deviceSecret);
                // 注册信息已保存，启动双通道连接
                autoStartConnect(sConnectLogListener);
            }

            @Override
            public void onError(String errorMessage) {
                onRegisterListener.onError(errorMessage);
            }
        });
    }

    /**
     * Used only for the connection started after autoRegisterDevice succeeds; it just logs, so the
     * caller of autoRegisterDevice gets no connection callbacks.
     */
    private static final MQTTConnectListener sConnectLogListener = new MQTTConnectListener() {
        @Override
        public void onConnected(String msg) {
            WLog.i(TAG, "onConnected: " + msg);
        }

        @Override
        public void onDisConnected(String msg) {
            WLog.w(TAG, "onDisConnected: " + msg);
        }
    };

    /**
     * 自动启动连接，应用启动时调用
     * @param mqttConnectListener 连接结果回调
     */
    public static void autoStartConnect(MQTTConnectListener mqttConnectListener){
        // Connects with the probed product code and device identifier and the secret
        // DevicesManager holds for them, so registration must already have stored that secret.
        ChannelManager.getInstance().autoConnect(mqttConnectListener);
    }


    /**
     * 注册组件-注册单个设备
     * @param context 上下文
     * @param filter 设备信息参数
     * @param payload 扩展信息参数
     * @param onRegisterListener 注册结果回调
     */
    public static void registerDevice(Context context, String productCode, String mainDeviceId, String mainDeviceName,
                                      Map<String, Object> filter , Map<String, Object> payload, OnRegisterListener onRegisterListener){
        // Unlike autoRegisterDevice, this path starts no channel afterwards; call startConnect
        // once it succeeds.
        RegisterManager.getInstance().registerDevice(context, productCode, mainDeviceId, mainDeviceName, filter, payload, onRegisterListener);
    }

    /**
     * 注册组件-注册子设备
     * @param context 上下文
     * @param filter 子设备信息参数
     * @param payload 子设备扩展信息参数
     * @param onRegisterListener 注册结果回调
     */
    public static void registerSubDevice(Context context, String productCode, String subDeviceMacAddress, String subDeviceName,
                                         String parentDeviceId, Map<String, Object> filter , Map<String, Object> payload,
                                         OnRegisterListener onRegisterListener){
        RegisterManager.getInstance().registerSubDevice(context, productCode, subDeviceMacAddress, subDeviceName, parentDeviceId, filter, payload, onRegisterListener);
    }

    /**
     * 注册组件-更新设备信息
     * @param context 上下文
     * @param filter 设备信息
     * @param payload 扩展信息
     * @param onUpdateInfoListener 更新结果回调
     */
    public static void updateDeviceInfo(Context context, String productCode, String originalDeviceId,
                                       Map<String, Object> filter , Map<String, Object> payload, OnUpdateInfoListener onUpdateInfoListener){
        RegisterManager.getInstance().updateDeviceInfo(context, productCode, originalDeviceId, filter, payload, onUpdateInfoListener);
    }

    /**
     * 获取waca注册分配的 deviceId
     */
    public static String deviceId(String productKey, String deviceName){
        // Reads the id stored by registration for this key and name; startConnect looks up the
        // same pair.
        return DevicesManager.getDeviceRegisterDeviceId(productKey, deviceName);
    }

    /**
     * 获取waca注册分配的 deviceSecret
     */
    public static String deviceSecret(String productKey, String deviceName){
        return DevicesManager.getDeviceRegisterDeviceSecret(productKey, deviceName);
    }

    /**
     * 清除注册信息
     */
    public static void clearRegisterInfo(String productKey, String deviceName){
        // Clears through DevicesManager.clearRegisterDeviceSecret with the same key and name used
        // by deviceId and deviceSecret.
        DevicesManager.clearRegisterDeviceSecret(productKey, deviceName);
    }

    /**
     * 通道能力-双通道连接
     * @param productKey 产品标识
     * @param deviceName 设备名称
     * @param mqttConnectListener 连接结果回调
     */
    public static void startConnect(String productKey, String deviceName, MQTTConnectListener mqttConnectListener){
        // Uses the stored registration for productKey and deviceName rather than the probed
        // identity autoStartConnect uses.
        ChannelManager.getInstance().connect(productKey, deviceName, mqttConnectListener);
    }

    /**
     * 通道能力-消息模块，对接收mqtt消息暴露的observer
     * @param pushActionObserver 订阅者
     */
    public static void addMessageObserver(String messageId, Class extras, PushActionObserver pushActionObserver){
        // Forwards to PushManager, the same instance that MqttHelper.init registers both channel
        // managers with.
        PushManager.getInstance().addObserver(messageId, extras, pushActionObserver);
    }


}
