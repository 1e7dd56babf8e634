/*
 * Builds and reads device identifiers. Product keys come from DeviceTyper, and hardware serials
 * come from the platform, with the MAC address as a fallback. Two identifier formats exist:
 * getDeviceId joins the key to DeviceUtil's ID with no length rule, while genDeviceId builds a
 * fixed 26-character ID from the key and a normalised serial. The remaining readers parse the
 * device-info and device-token files at paths from FileExternalStorage. Most public entry points
 * catch exceptions, log them through WLog and return null or an empty string.
 */
package com.milavan.wenger_base.identifier;

import android.annotation.SuppressLint;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.utils.DeviceUtil;
import com.milavan.wenger_base.utils.FileExternalStorage;
import com.milavan.wenger_base.utils.FileUtils;
import com.milavan.wenger_base.utils.StringUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 根据设备信息，组装出唯一的识别设备的字符串code
 */
public class DeviceIdentifier {

    private static final String TAG = "DeviceIdentifier";

    /**
     * Gets the key from DeviceTyper.probeProductKey, so a key set through
     * DeviceTyper.initDefaultProduct takes priority over one mapped from the model.
     */
    public static String getDeviceIdentifier() {
        try {
            return getDeviceId(DeviceTyper.probeProductKey());
        } catch (Exception e) {
            WLog.e(TAG, "getDeviceIdentifierSafe error: " + e.getMessage());
            return null;
        }
    }

    /**
     * The caller's key is used as given, with no length or empty check.
     */
    public static String getDeviceIdentifier(String productKey) {
        try {
            return getDeviceId(productKey);
        } catch (Exception e) {
            WLog.e(TAG, "getDeviceIdentifierSafe error: " + e.getMessage());
            return null;
        }
    }

    public static Map<String, Object> getDeviceAttribute() {
        try {
            return getDeviceAtts();
        } catch (Exception e) {
            WLog.e(TAG, "getDeviceIdentifierSafe error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 读本地的设备信息JSON文件创建Map
     * @return
     */
    public static Map<String, Object> getDeviceAtts() {
        // Stays null when the file is empty, so callers get null for an empty file but an empty
        // map when reading or parsing throws.
        Map<String, Object> atts = null;
        try {
            String deviceInfoJson = FileUtils.readFromFile(FileExternalStorage.getDeviceInfoFilePath());
            if (!StringUtil.isNull(deviceInfoJson)) {
                atts = JSON.parseObject(deviceInfoJson, Map.class);
            }
        } catch (Exception e) {
            atts = new HashMap<>();
            WLog.e(TAG, "getLocalFileDeviceToken error: " + e.getMessage());
        }
        WLog.d(TAG, "getDeviceAtts atts: " + JSON.toJSONString(atts));
        return atts;
    }

    /**
     * 传入 ProductKey 和设备ID 的组合
     * @param productKey
     * @return
     */
    public static String getDeviceId(String productKey) {
        // The parts are joined as they are; unlike genDeviceId, nothing limits the key or the
        // total length.
        String deviceToken = productKey + DeviceUtil.getDeviceID();
        WLog.i(TAG, "use genDeviceId: " + "\"" + deviceToken + "\"");
        return deviceToken;


    }

    /**
     * 读取本地设备信息文件的deviceToken字段
     * @return
     */
    public static String getLocalFileDeviceToken() {
        // Returned unchanged when the file is empty or reading or parsing fails.
        String deviceToken = "";
        try {
            String deviceInfoJson = FileUtils.readFromFile(FileExternalStorage.getDeviceInfoFilePath());
            if (!StringUtil.isNull(deviceInfoJson)) {
                JSONObject json = JSON.parseObject(deviceInfoJson);
                deviceToken = json.getString("deviceToken");
            }
        } catch (Exception e) {
            WLog.e(TAG, "getLocalFileDeviceToken error: " + e.getMessage());
        }
        return deviceToken;
    }

    /**
     * 读取设备token文件的内容
     * @return
     */
    public static String getOperationDeviceToken() {
        String deviceToken = "";
        try {
            String deviceInfoJson = FileUtils.readFromFile(FileExternalStorage.getDeviceTokenFilePath());
            WLog.d(TAG, "getOperationDeviceToken deviceInfoJson: \"" + deviceInfoJson + "\"");
            if (!StringUtil.isNull(deviceInfoJson)) {
                // Carriage returns and newlines are removed so that a line break at the end of the
                // file does not become part of the token.
                deviceToken = deviceInfoJson.replaceAll("\n", "");
                deviceToken = deviceToken.replaceAll("\r", "");
            }
        } catch (Exception e) {
            WLog.e(TAG, "getOperationDeviceToken error: " + e.getMessage());
        }
        return deviceToken;
    }

    /**
     * 获取固定序列号
     * @return
     */
    public static String getDeviceSNCode() {
        String snCode = getSerialNumber();
        WLog.i(TAG, "genDeviceId snCode: " + snCode);
        // An empty serial, for example after getSerialNumber caught an exception, falls back to
        // the MAC address.
        if (StringUtil.isNull(snCode)) {
            snCode = DeviceUtil.getDeviceMacAddress();
            WLog.i(TAG, "use mac address as snCode: " + snCode);
        }

        return snCode;
    }

    /**
     * @param productKey 产品标识：[ 0q：EDGE-BOX , 0j：YIZHAN-GPY ]
     * @return
     */
    public static String genDeviceId(String productKey) {
        return genDeviceId(productKey, getDeviceSNCode());
    }

    /**
     * 2（productKey） + 24（固定序列号） = 26
     * @param productKey:产品标识：[ 0q：EDGE-BOX , 0j：YIZHAN-GPY ]
     * @param deviceSnCode:设备的外部标识
     * @return
     */
    private static String genDeviceId(String productKey, String deviceSnCode) {
        // Without a serial or MAC there is nothing to build from, so the ID is null.
        if (StringUtil.isNull(deviceSnCode)) {
            return null;
        }
        final int length = 24;
        // The key must be exactly 2 characters so that the key plus 24 characters gives the 26
        // that isVaild checks.
        if (StringUtil.isNull(productKey) || (2 != productKey.length())) {
            // 2位字符作为product key
            return null;
        }
        // Normalises MAC-style input: "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff" (12 characters),
        // which is then given to addZeroForNum with a target of 24. A serial longer than 24 keeps
        // only its first 24 characters.
        deviceSnCode = deviceSnCode.toLowerCase();
        if (deviceSnCode.contains(":")) {
            deviceSnCode = deviceSnCode.replace(":", "");
        }
        if (deviceSnCode.length() > length) {
            deviceSnCode = deviceSnCode.substring(0, length);
        }
        if (deviceSnCode.length() < length) {
            deviceSnCode = StringUtil.addZeroForNum(deviceSnCode, length);
        }
        return productKey + deviceSnCode;
    }

    /**
     * 26位ID 是否合法
     * @param deviceID
     * @return
     */
    private static boolean isVaild(String deviceID) {
        return !StringUtil.isNull(deviceID) && (26 == deviceID.length());
    }

    /**
     * 26位ID 是否合法 并且 产品标识位(前2位)一致
     * @param productKey
     * @param deviceID
     * @return
     */
    private static boolean isVaild(String productKey, String deviceID) {
        boolean vaild = isVaild(deviceID);
        // The length check runs first, so substring is only reached on a 26-character ID and
        // cannot throw.
        return vaild ? StringUtil.equals(productKey, deviceID.substring(0, 2)) : false;
    }

    /**
     * 获取设备的序列号
     * @return
     */
    @SuppressLint("NewApi")
    public static String getSerialNumber() {
        String serialNumber = "";
        try {
            // API 28 and above need Build.getSerial. If the permission is missing the call throws,
            // and the catch leaves an empty string. API 26–27 read Build.SERIAL, and older
            // releases read ro.serialno through reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                serialNumber = Build.getSerial();
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                serialNumber = Build.SERIAL;
            } else {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                // SystemProperties.get is static, so the receiver passed to invoke is ignored.
                serialNumber = (String) get.invoke(c, "ro.serialno");
            }
        } catch (Exception e) {
            // A failure leaves the empty default in place, which makes getDeviceSNCode use the MAC
            // address.
            WLog.e(TAG, "getSerialNumber error: " + e.getMessage());
        }

        return serialNumber;
    }
}
