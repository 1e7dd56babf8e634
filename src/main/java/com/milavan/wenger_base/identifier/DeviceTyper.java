/*
 * Works out the product type. Names from the rom-code system property or Build.MODEL map to a
 * product code, and the product code maps to a two-character product key. The probe methods return
 * defaults stored by initDefaultProduct when these are set, and otherwise derive the values from
 * the model. Example: a property of "S002" gives model "S002", code "YIZHAN-GPY" and key "0j", and
 * getArkProductCode returns "S002".
 */
package com.milavan.wenger_base.identifier;

import android.os.Build;

import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_base.utils.SystemProperties;

/**
 * 设备类别
 */
public class DeviceTyper {
    private static final String TAG = "DeviceTyper";
    /**
     * Both defaults are static, so a value from initDefaultProduct applies to every later probe in
     * the process; it must be set before probing to take effect.
     */
    private static String defaultProductCode; // YIZHAN-GPY / EDGE-BOX
    private static String defaultProductKey; // 0j / 0q

    /**
     * 若需要单独重新设置Key，则调用此方法
     * @param productCode
     * @param productKey
     */
    public static void initDefaultProduct(String productCode, String productKey) {
        defaultProductCode = productCode;
        defaultProductKey = productKey;
    }

    public static String probeProductCode() {
        try {
            // An empty default counts as unset, and the code is then derived from the model.
            if (!StringUtil.isNull(defaultProductCode)) {
                return defaultProductCode;
            }

            return getProductCode();
        } catch (Exception e) {
            WLog.e(TAG, "probeProductCode error: " + e.getMessage());
            return null;
        }
    }

    public static String probeProductKey() {
        try {
            if (!StringUtil.isNull(defaultProductKey)) {
                return defaultProductKey;
            }

            // An unrecognised model yields "" rather than null, because getProductKey only returns
            // null through the catch.
            return getProductKey();
        } catch (Exception e) {
            WLog.e(TAG, "getProductKey error: " + e.getMessage());
            return null;
        }
    }

    public static String probeArkProductCode() {
        try {
            return getArkProductCode(probeProductCode());
        } catch (Exception e) {
            WLog.e(TAG, "probeArkProductCode error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 根据型号获取productKey
     * @return
     */
    public static String getProductKey() {
        String key = "";
        String productCode = getProductCode();
        // "CN1" → "EDGE-BOX" → "0q". Any other code logs an error and returns "".
        if (StringUtil.equals(productCode, "YIZHAN-GPY")) {
            key = "0j";
        } else if (StringUtil.equals(productCode, "EDGE-BOX")) {
            key = "0q";
        } else {
            WLog.e(TAG, "getProductKey failed, productCode: " + productCode);
        }
        return key;
    }

    /**
     * 根据model获取服务端需要的productCode字段
     * @return
     */
    public static String getProductCode() {
        String deviceModel = getDeviceModel();
        WLog.d(TAG, "deviceModel: " + deviceModel);
        String productCode = "";
        if (StringUtil.equals(deviceModel, "S001")) {
            productCode = "YIZHAN-GPY";
        } else if (StringUtil.equals(deviceModel, "S002")) {
            productCode = "YIZHAN-GPY";
        } else if (StringUtil.equals(deviceModel, "CN1")) {
            productCode = "EDGE-BOX";
        } else {
            WLog.e(TAG, "getProductCode failed, deviceModel: " + deviceModel);
        }
        WLog.d(TAG, "productCode: " + productCode);
        return productCode;
    }

    /**
     * 获取ark跳转时使用的productCode
     * @see #getProductCode()
     * @return
     */
    public static String getArkProductCode(String productCode) {
        // 当productCode为YIZHAN-GPY时使用设备型号
        String arkProductCode;
        // For this product the model ("S001" or "S002") is returned instead of the shared code, so
        // both models keep distinct values.
        if (StringUtil.equals(productCode, "YIZHAN-GPY")) {
            arkProductCode = getDeviceModel();
        } else {
            arkProductCode = productCode;
        }

        WLog.d(TAG, "arkProductCode: " + arkProductCode + " productCode: " + productCode);
        return arkProductCode;
    }

    /**
     * 获取当前的型号(model)字段
     * @return
     */
    public static String getDeviceModel() {
        // The property is used only when it is "S001" or "S002". In every other case the code
        // falls back to Build.MODEL, and that is where the "CN1" match in getProductCode comes
        // from.
        String modelStr = SystemProperties.get("persist.milavan.rom.code", "");
        if (StringUtil.equals("S001", modelStr)) {
            return modelStr;
        } else if (StringUtil.equals("S002", modelStr)) {
            return modelStr;
        }
        return Build.MODEL;
    }
}
