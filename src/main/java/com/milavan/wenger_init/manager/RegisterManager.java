/*
 * Runs device registration against the server as a chain of blocking steps on one background
 * thread. Each public entry point queues a task on a single-thread executor, stores the context
 * and calls a private sync method, so requests run one at a time in submit order. A registration
 * looks up the product key, builds the server device ID, registers, activates to get the secret,
 * then saves ID and secret through DevicesManager. Later updates and parent binds read that saved
 * ID back, and any exception inside a task reaches the listener as onError.
 */
package com.milavan.wenger_init.manager;

import android.content.Context;

import com.milavan.wenger_base.identifier.DeviceIdentifier;
import com.milavan.wenger_base.identifier.DeviceTyper;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.nrpf.NRPFResult;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_init.model.response.ActivateDeviceResponse;
import com.milavan.wenger_init.model.response.GetProductInfoResponse;
import com.milavan.wenger_init.model.response.RegisterDeviceResponse;
import com.milavan.wenger_init.process.ActivateDeviceSyncStep;
import com.milavan.wenger_init.process.AutoRegisterDeviceSyncStep;
import com.milavan.wenger_init.process.BindParentDeviceSyncStep;
import com.milavan.wenger_init.process.GetProductInfoSyncStep;
import com.milavan.wenger_init.process.RegisterDeviceSyncStep;
import com.milavan.wenger_init.process.UpdateDeviceInfoSyncStep;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * desc @注册管理器处理注册相关操作
 */
public class RegisterManager {

    public static final String TAG = "RegisterManager";

    /**
     * Created eagerly; getInstance always returns this one object.
     */
    private static final RegisterManager ourInstance = new RegisterManager();

    /**
     * Has a single thread, so queued tasks never overlap and mContext is written from that thread
     * only.
     */
    private final ExecutorService mExecutor;

    /**
     * Each task sets this to its caller's context before the sync work starts.
     */
    private Context mContext;

    public static RegisterManager getInstance() {
        return ourInstance;
    }

    private RegisterManager() {
        this.mExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * 自动探测当前设备productCode的注册方法：
     * 这种情况下不允许注册子设备
     *
     * @param context        context
     * @param bizExtInfo     bizExtInfo参数
     * @param deviceExtInfo  deviceExtInfo参数
     * @param onRegisterListener 注册回调Listener
     */
    public void autoRegisterDevice(final Context context,
                                    final Map<String, Object> bizExtInfo,
                                    final Map<String, Object> deviceExtInfo,
                                    final OnRegisterListener onRegisterListener) {
        // Returns at once; probing and registration run on the executor. An empty probed
        // productCode reports onError without any server call.
        mExecutor.submit(new Runnable() {
            public void run() {
                try {
                    RegisterManager.this.mContext = context;
                    String probeProductCode = DeviceTyper.probeProductCode();
                    if (!StringUtil.isNull(probeProductCode)) {
                        RegisterManager.this.autoRegisterDeviceSync(probeProductCode, bizExtInfo,
                                deviceExtInfo, onRegisterListener);
                    } else {
                        onRegisterListener.onError("probeRegisterDevice probe productCode return NULL!!!");
                        WLog.e(TAG, "probeRegisterDevice probe productCode return NULL!!!");
                    }
                } catch (Exception e) {
                    String error = "registerDevice error: " + e.getMessage();
                    onRegisterListener.onError(error);
                    WLog.e(TAG, error);
                }
            }
        });
    }

    /**
     * 主设备注册方法
     * productCode: 产品编码
     * mainDeviceId: 设备ID
     * mainDeviceName: 设备name
     * bizExtInfo: 针对此设备的自定义配置，业务相关
     * deviceExtInfo: 针对此设备的自定义配置，非业务相关
     *
     * @param context        context
     * @param productCode    productCode
     * @param mainDeviceId   设备ID
     * @param mainDeviceName 设备name
     * @param bizExtInfo     bizExtInfo参数
     * @param deviceExtInfo  deviceExtInfo参数
     * @param onRegisterListener 注册回调Listener
     */
    public void registerDevice(final Context context, final String productCode, final String mainDeviceId, final String mainDeviceName,
                               final Map<String, Object> bizExtInfo,
                               final Map<String, Object> deviceExtInfo,
                                final OnRegisterListener onRegisterListener) {
        // Queues a main-device registration; no parent ID is passed, so activation runs without
        // one.
        mExecutor.submit(new Runnable() {
            public void run() {
                try {
                    RegisterManager.this.mContext = context;
                    RegisterManager.this.registerDeviceInternal(productCode, mainDeviceId, mainDeviceName,
                            bizExtInfo, deviceExtInfo, onRegisterListener);
                } catch (Exception e) {
                    String error = "registerDevice error: " + e.getMessage();
                    onRegisterListener.onError(error);
                    WLog.e(TAG, error);
                }
            }
        });
    }

    /**
     * 子设备注册方法
     *
     * @param context             context
     * @param productCode         productCode
     * @param subDeviceMacAddress 子设备Mac地址
     * @param subDeviceName       子设备name
     * @param parentDeviceId      子设备parentDeviceId
     * @param bizExtInfo          bizExtInfo参数
     * @param deviceExtInfo       deviceExtInfo参数
     * @param onRegisterListener      注册回调Listener
     */
    public void registerSubDevice(final Context context, final String productCode, final String subDeviceMacAddress, final String subDeviceName,
                                  final String parentDeviceId,
                                  final Map<String, Object> bizExtInfo,
                                  final Map<String, Object> deviceExtInfo,
                                  final OnRegisterListener onRegisterListener) {
        // Same flow as registerDevice, but the MAC address serves as the local device ID and
        // parentDeviceId is carried to activation or binding.
        mExecutor.submit(new Runnable() {
            public void run() {
                try {
                    RegisterManager.this.mContext = context;
                    RegisterManager.this.registerSubDeviceInternal(productCode, subDeviceMacAddress, subDeviceName,
                            parentDeviceId, bizExtInfo, deviceExtInfo, onRegisterListener);
                } catch (Exception e) {
                    String error = "registerSubDevice error: " + e.getMessage();
                    onRegisterListener.onError(error);
                    WLog.e(TAG, error);
                }
            }
        });
    }

    /**
     * 设备信息变更方法:
     * 针对deviceInfo中的两个Map做变更
     *
     * @param context        context
     * @param productCode    productCode
     * @param originalDeviceId     设备ID
     * @param bizExtInfo     bizExtInfo参数
     * @param deviceExtInfo  deviceExtInfo参数
     * @param onUpdateInfoListener 更新回调Listener
     */
    public void updateDeviceInfo(final Context context, final String productCode, final String originalDeviceId,
                                   final Map<String, Object> bizExtInfo, final Map<String, Object> deviceExtInfo,
                                   final OnUpdateInfoListener onUpdateInfoListener) {
        // Queues an update of both ext-info maps. The device must already be saved as registered
        // under productCode and originalDeviceId, or onError fires.
        mExecutor.submit(new Runnable() {
            public void run() {
                try {
                    RegisterManager.this.mContext = context;
                    RegisterManager.this.updateDeviceInfoSync(productCode, originalDeviceId,
                            bizExtInfo, deviceExtInfo, onUpdateInfoListener);
                } catch (Exception e) {
                    String error = "updateDeviceInfo error: " + e.getMessage();
                    onUpdateInfoListener.onError(error);
                    WLog.e(TAG, error);
                }
            }
        });
    }

    private void registerDeviceInternal(String productCode, String deviceId,
                                        String deviceName, Map<String, Object> bizExtInfo,
                                        Map<String, Object> deviceExtInfo, final OnRegisterListener onRegisterListener) {
        registerDeviceSync(productCode, deviceId, deviceName, null, bizExtInfo, deviceExtInfo, onRegisterListener);
    }

    private void registerSubDeviceInternal(String productCode, String subDeviceMacAddress, String subDeviceName,
                                           String parentDeviceId, Map<String, Object> bizExtInfo,
                                           Map<String, Object> deviceExtInfo, final OnRegisterListener onRegisterListener) {
        registerDeviceSync(productCode, subDeviceMacAddress, subDeviceName, parentDeviceId, bizExtInfo, deviceExtInfo,
                onRegisterListener);
    }

    /**
     * 自动注册当前设备产品ID, 这个设备请不要上传子设备
     */
    private void autoRegisterDeviceSync(String productCode, Map<String, Object> bizExtInfo, Map<String, Object> deviceExtInfo,
                                         final OnRegisterListener onRegisterListener) {
        // 需要先去计算当前productCode对应的productKey
        NRPFResult getProductInfoResponseNRPFResult =
                new GetProductInfoSyncStep(productCode).run();
        // Each step's run() blocks this thread and returns an NRPFResult; a failure ends the flow
        // with onError and nothing is saved.
        if (!getProductInfoResponseNRPFResult.isSuccess()) {
            String error = "GetProductInfoSyncStep error: " + getProductInfoResponseNRPFResult.getError();
            WLog.e(TAG, error);
            onRegisterListener.onError(error);
            return;
        }
        // The cast relies on GetProductInfoSyncStep putting a GetProductInfoResponse in its data.
        String productKey = ((GetProductInfoResponse) getProductInfoResponseNRPFResult.getData()).getProductKey();
        WLog.i(TAG, "registerDevice GetProductInfoSyncStep Success, productKey: " + productKey);
        // In this path the server ID comes from DeviceIdentifier, not from
        // DevicesManager.genDeviceId.
        String genDeviceId = DeviceIdentifier.getDeviceIdentifier(productKey);
        if (StringUtil.isNull(genDeviceId)) {
            String error = "GetDeviceIdentifier genDeviceId is NULL!!!: ";
            WLog.e(TAG, error);
            onRegisterListener.onError(error);
            return;
        }
        // Cuts off as many leading characters as productKey has to get the local ID used as the
        // storage key; for example, productKey "pk" and genDeviceId "pkABC" give "ABC". An ID
        // shorter than productKey makes substring throw, which the task reports as onError.
        String originGenDeviceId = genDeviceId.substring(productKey.length());
        WLog.i(TAG, "registerDevice genDeviceId: " + genDeviceId +
                " originalDeviceId: " + originGenDeviceId);
        String snCode = DeviceIdentifier.getDeviceSNCode();
        // Auto registration uses one step that takes the SN code and returns the secret directly,
        // with no separate activation code.
        NRPFResult activeResult = new AutoRegisterDeviceSyncStep(genDeviceId,
                snCode, productCode).run();
        if (!activeResult.isSuccess()) {
            String error = "AutoRegisterDeviceSyncStep error: " + activeResult.getError();
            WLog.e(TAG, error);
            onRegisterListener.onError(error);
            return;
        }
        String deviceSecret = ((ActivateDeviceResponse) activeResult.getData()).getDeviceSecret();
        WLog.i(TAG, "registerDevice ActivateDeviceSyncStep Success");
        // 保存注册信息
        DevicesManager.saveDeviceRegisterInfo(productCode, originGenDeviceId, genDeviceId, deviceSecret);
        // The save above must come before the update below, because updateDeviceInfoSync rejects
        // devices missing from storage. The caller hears of success before the ext-info update,
        // whose outcome is only logged.
        onRegisterListener.onSuccess(genDeviceId, deviceSecret);
        // update deviceInfo, 特别是extInfo
        updateDeviceInfoSync(productCode, originGenDeviceId, bizExtInfo, deviceExtInfo, new OnUpdateInfoListener() {
            @Override
            public void onSuccess() {
                WLog.i(TAG, "registerDeviceSync#updateDeviceInfoSync onSuccess.");
            }

            @Override
            public void onError(String errorMessage) {
                WLog.e(TAG, "registerDeviceSync#updateDeviceInfoSync onError: " + errorMessage);
            }
        });
    }

    /**
     * 同步注册设备信息，以及子设备信息
     * 注册设备信息需要：
     * 1：探测productCode的productKey
     * 2：RegisterDeviceSyncStep
     * 3：用返回的activationCode激活设备，得到deviceSecret
     * 4：判断上来的parentDeviceId是否有值，如果有值，激活时带上parentDeviceId
     */
    private void registerDeviceSync(String productCode, String deviceId,
                               String deviceName,String parentDeviceId,
                               Map<String, Object> bizExtInfo, Map<String, Object> deviceExtInfo,
                               final OnRegisterListener onRegisterListener) {
        // 查一下是否已经有了注册信息，如果注册过，直接返回结果，不起注册流程
        if (DevicesManager.deviceIsRegistered(productCode, deviceId)) {
            // Already registered: the saved ID and secret are reported at once and no register or
            // activate step runs. The rest of this branch only refreshes server-side info.
            onRegisterListener.onSuccess(
                    DevicesManager.getDeviceRegisterDeviceId(productCode, deviceId),
                    DevicesManager.getDeviceRegisterDeviceSecret(productCode, deviceId));
            // 之后调用updateDeviceInfo更新两个extInfo，并带上name
            if (deviceExtInfo != null) {
                // The name goes into deviceExtInfo under "name". A caller's map is changed in
                // place, and a null map is replaced by a new one.
                deviceExtInfo.put("name", deviceName);
            } else {
                deviceExtInfo = new HashMap<>();
                deviceExtInfo.put("name", deviceName);
            }
            // onSuccess has already been sent, so update and bind results are only logged and
            // never reach the listener.
            updateDeviceInfoSync(productCode, deviceId, bizExtInfo, deviceExtInfo, new OnUpdateInfoListener() {
                @Override
                public void onSuccess() {
                    WLog.i(TAG, "registerDeviceSync#updateDeviceInfoSync onSuccess.");
                }

                @Override
                public void onError(String errorMessage) {
                    WLog.e(TAG, "registerDeviceSync#updateDeviceInfoSync onError: " + errorMessage);
                }
            });
            // 之后调用bindParentDeviceSync绑定子设备的父子关系
            if (StringUtil.isNull(parentDeviceId)) {
                return;
            }
            // With a parent ID, an already registered device is linked by a separate bind call,
            // while a new device gets the parent during activation below.
            bindParentDeviceSync(productCode, deviceId, parentDeviceId, new OnUpdateInfoListener() {
                @Override
                public void onSuccess() {
                    WLog.i(TAG, "registerDeviceSync#bindParentDeviceSync onSuccess.");
                }

                @Override
                public void onError(String errorMessage) {
                    WLog.e(TAG, "registerDeviceSync#bindParentDeviceSync onError: " + errorMessage);
                }
            });
            // 返回
            return;
        }
        // 需要先去计算当前productCode对应的productKey
        NRPFResult getProductInfoResponseNRPFResult =
                new GetProductInfoSyncStep(productCode).run();
        // With no saved record, the full flow runs: product key, server ID, register, activate,
        // save.
        if (!getProductInfoResponseNRPFResult.isSuccess()) {
            String error = "GetProductInfoSyncStep error: " + getProductInfoResponseNRPFResult.getError();
            WLog.e(TAG, error);
            onRegisterListener.onError(error);
            return;
        }
        String productKey = ((GetProductInfoResponse) getProductInfoResponseNRPFResult.getData()).getProductKey();
        WLog.i(TAG, "registerDevice GetProductInfoSyncStep Success, productKey: " + productKey);
        // For example, productKey "pk" and MAC "aa:bb" give "pk" followed by addZeroForNum("aabb",
        // 24). An empty deviceId yields null, which is passed on to the register step.
        String genDeviceId = DevicesManager.genDeviceId(productKey, deviceId);
        WLog.i(TAG, "registerDevice genDeviceId: " + genDeviceId);
        // Both ext-info maps and the name travel with the registration itself, so this path makes
        // no follow-up update call.
        NRPFResult registerResult = new RegisterDeviceSyncStep(genDeviceId,
                deviceName, productCode, bizExtInfo, deviceExtInfo).run();
        if (!registerResult.isSuccess()) {
            String error = "RegisterDeviceSyncStep error: " + registerResult.getError();
            WLog.e(TAG, error);
            onRegisterListener.onError(error);
            return;
        }
        // Activation takes the activation code returned by registration, so the two steps must run
        // in this order.
        String activationCode = ((RegisterDeviceResponse) registerResult.getData()).getActivationCode();
        WLog.i(TAG, "registerDevice RegisterDeviceSyncStep Success, activationCode: " + activationCode);
        // 激活设备
        NRPFResult activeResult;
        // An empty parentDeviceId selects the three-argument activation; sub-devices pass their
        // parent as a fourth argument.
        if (StringUtil.isNull(parentDeviceId)) {
            activeResult = new ActivateDeviceSyncStep(genDeviceId, activationCode, productCode).run();
        } else {
            activeResult = new ActivateDeviceSyncStep(genDeviceId, activationCode, productCode, parentDeviceId).run();
        }
        if (!activeResult.isSuccess()) {
            String error = "ActivateDeviceSyncStep error: " + activeResult.getError();
            WLog.e(TAG, error);
            onRegisterListener.onError(error);
            return;
        }
        String deviceSecret = ((ActivateDeviceResponse) activeResult.getData()).getDeviceSecret();
        WLog.i(TAG, "registerDevice ActivateDeviceSyncStep Success");
        // 保存注册信息
        DevicesManager.saveDeviceRegisterInfo(productCode, deviceId, genDeviceId, deviceSecret);
        // The record is keyed by the caller's local deviceId, so a later call with the same
        // productCode and deviceId takes the already-registered branch.
        onRegisterListener.onSuccess(genDeviceId, deviceSecret);

    }

    /**
     * Links a registered device to parentDeviceId, using the saved server ID as the device to
     * bind.
     */
    private void bindParentDeviceSync(String productCode, String deviceId,
                                 String parentDeviceId, final OnUpdateInfoListener onUpdateInfoListener) {
        // 先判断设备是否注册过，没有注册则返回错误
        if (!DevicesManager.deviceIsRegistered(productCode, deviceId)) {
            String error = "Device not registered";
            WLog.e(TAG, error);
            onUpdateInfoListener.onError(error);
            return;
        }
        // 获取到已经注册成功的deviceId, 直接调用接口
        String genDeviceId = DevicesManager.getDeviceRegisterDeviceId(productCode, deviceId);
        // Uses the saved server ID rather than recomputing it, so no product-key lookup is needed.
        NRPFResult result = new BindParentDeviceSyncStep(genDeviceId, productCode, parentDeviceId).run();
        if (!result.isSuccess()) {
            String error = "BindParentDeviceSyncStep error: " + result.getError();
            WLog.e(TAG, error);
            onUpdateInfoListener.onError(error);
            return;
        }
        onUpdateInfoListener.onSuccess();
    }

    /**
     * Sends both ext-info maps for a device already in storage; an unregistered device fails at
     * once without a server call.
     */
    private void updateDeviceInfoSync(String productCode, String deviceId,
                                 Map<String, Object> bizExtInfo, Map<String, Object> deviceExtInfo,
                                 final OnUpdateInfoListener onUpdateInfoListener) {
        // 先判断设备是否注册过，没有注册则返回错误
        if (!DevicesManager.deviceIsRegistered(productCode, deviceId)) {
            String error = "Device not registered";
            WLog.e(TAG, error);
            onUpdateInfoListener.onError(error);
            return;
        }
        // 获取到已经注册成功的deviceId, 直接调用接口
        String genDeviceId = DevicesManager.getDeviceRegisterDeviceId(productCode, deviceId);
        NRPFResult result = new UpdateDeviceInfoSyncStep(genDeviceId, productCode,
                bizExtInfo, deviceExtInfo).run();
        if (!result.isSuccess()) {
            String error = "UpdateDeviceInfoSyncStep error: " + result.getError();
            WLog.e(TAG, error);
            onUpdateInfoListener.onError(error);
            return;
        }
        // Callers of this method all run on the executor, so both outcomes reach the listener on
        // that thread, not the caller's.
        onUpdateInfoListener.onSuccess();
    }
}
