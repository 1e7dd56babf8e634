/*
 * Stores and reads each device's registration result in the shared DataKeeper, which is its
 * server-side device ID and secret, keyed by productCode and local deviceId. It also builds a
 * server device ID from a product key and a local ID.
 */
package com.milavan.wenger_init.manager;

import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.utils.StorageUtil;
import com.milavan.wenger_base.utils.StringUtil;
import com.litesuits.common.data.DataKeeper;

public class DevicesManager {

    public static final String TAG = "DevicesManager";

    /**
     * Keys are prefix + productCode + "_" + deviceId; for example, productCode P1 and deviceId abc
     * give DEVICE_ID_P1_abc.
     */
    public static final String DEVICE_ID_KEY = "DEVICE_ID_";

    public static final String DEVICE_SECRET_KEY = "DEVICE_SECRET_";

    /**
     * 探测当前设备是否已经运维入网
     */
    public static boolean deviceIsRegistered(String productCode, String deviceId) {
        // A device counts as registered only when both stored values are non-empty; a missing key
        // reads back as the empty default.
        String deviceIdValue = getDeviceRegisterDeviceId(productCode, deviceId);
        String deviceSecretValue = getDeviceRegisterDeviceSecret(productCode, deviceId);
        return !StringUtil.isNull(deviceIdValue) && !StringUtil.isNull(deviceSecretValue);
    }

    /**
     * 持久化设备注册信息
     *
     * @param productCode    设备productCode
     * @param deviceId       设备deviceId
     * @param deviceIdValue  设备deviceId
     * @param deviceSecretValue 设备deviceSecret
     */
    public static void saveDeviceRegisterInfo(String productCode, String deviceId, String deviceIdValue, String deviceSecretValue) {
        DataKeeper keeper = StorageUtil.getInstance().getDataKeeper();
        keeper.put(DEVICE_ID_KEY + productCode + "_" + deviceId, deviceIdValue);
        keeper.put(DEVICE_SECRET_KEY + productCode + "_" + deviceId, deviceSecretValue);
    }

    public static String getDeviceRegisterDeviceId(String productCode, String deviceId) {
        return StorageUtil.getInstance().getDataKeeper().get(DEVICE_ID_KEY + productCode + "_" + deviceId, "");
    }

    public static String getDeviceRegisterDeviceSecret(String productCode, String deviceId) {
        return StorageUtil.getInstance().getDataKeeper().get(DEVICE_SECRET_KEY + productCode + "_" + deviceId, "");
    }

    public static void clearRegisterDeviceSecret(String productCode, String deviceId) {
        // Only the secret is overwritten with null; the stored ID stays.
        StorageUtil.getInstance().getDataKeeper().put(DEVICE_SECRET_KEY + productCode + "_" + deviceId, null);
    }

    /**
     * 获取设备deviceId,当前为mac地址处理
     */
    public static String genDeviceId(String productKey, String deviceId) {
        if (StringUtil.isNull(deviceId)) {
            WLog.e(TAG, "deviceId is NULL!!!");
            return null;
        }
        // Colons are stripped first, so "aa:bb:cc" becomes "aabbcc". An ID under 24 characters
        // then goes through addZeroForNum with 24, and the result is prefixed with productKey.
        if (deviceId.contains(":")) {
            deviceId = deviceId.replace(":", "");
        }
        if (deviceId.length() < 24) {
            deviceId = StringUtil.addZeroForNum(deviceId, 24);
        }
        return productKey + deviceId;
    }

    public static String getDeviceSecret(String productCode, String deviceId) {
        // Drops the first two characters of deviceId before the lookup, so deviceId needs at least
        // two characters or substring throws.
        return getDeviceRegisterDeviceSecret(productCode, deviceId.substring(2));
    }
}
