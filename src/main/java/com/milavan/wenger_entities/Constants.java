/*
 * Shared constants: package names for the two cabinet apps, keys and a request code for artificial
 * detection, JSON-array strings listing detection items, fully qualified activity class names, and
 * a network error code.
 */
package com.milavan.wenger_entities;

public class Constants {
    public static final String TIBF_PACKAGE_NAME = "com.milavan.cabinetappmanager";
    public static final String TIAF_PACKAGE_NAME = "com.milavan.cabinetapp";

    public static final String ARTIFICIAL_DETECT_CONFIG = "config";
    /**
     * 检测结果的key
     */
    public static final String ARTIFICIAL_DETECT_RESULT_KEY = "result";
    /**
     * 部件编码的key
     */
    public static final String ARTIFICIAL_DETECT_PART_CODE_KEY = "partCode";
    /**
     * 部件的描述的key
     */
    public static final String ARTIFICIAL_DETECT_NAME_KEY = "name";
    /**
     * 是否来自TIBF的key
     */
    public static final String ARTIFICIAL_DETECT_IS_FROM_TIBF = "isfromTIBF";
    /**
     * requestCode
     */
    public static final int ARTIFICIAL_DETECT_REQUEST_CODE = 1;


    /**
     * Stored as JSON array text, not as a Java list, so readers must parse it before using it. It
     * lists the items covered by automatic detection.
     */
    public static final String AUTO_DETECTION_CONFIG = "[\"system-root\", \"system-bar\", \"system-disk\", \"device-status-temperature\", \"device-status-electricity\", \"device-status-location\"]";

    /**
     * Part and item codes for default detection. "camera-01" is the same part code the continuous
     * controller attaches to camera faults.
     */
    public static final String DEFAULT_DETECTION_CONFIG = "[\"camera-01\",\"scanner-01\",\"lighting-01\", \"screen-01\", \"audio-01\", \"system-network\", \"device-status-location\"]";

    /**
     * These class names are plain strings, so the compiler does not check them. Renaming a target
     * class means updating them by hand.
     */
    public static final String DETECT_CLASS_NAME = "com.milavan.detect.HardwareDetectionActivity";

    public static final String HARDWARE_DETECT_CLASS_NAME = "com.milavan.cabinet.admin.detect.HardwareDetectionActivity";

    public static final String OPERATION_DETECT_CLASS_NAME = "com.milavan.detect.operation.OperationDetectionActivity";

    /**
     * Error code string for a network failure.
     */
    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";

}
