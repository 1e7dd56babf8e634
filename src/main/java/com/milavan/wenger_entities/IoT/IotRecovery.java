/*
 * Lists the success and normal-state events that can be reported. Each constant carries a part
 * type label, a lowercase title that serves as the report code, and a description. covert2Enum
 * maps a title back to a constant by scanning all values in declaration order. CAMERA_CALL_SUCCESS
 * and CAMERA_FACE_DETECTION_SUCCESS are the recovery codes the continuous controller watches. Some
 * titles do not follow the constant name: CAMERA_CONNECT_SUCCESS uses
 * "gpy_camera_connect_success", and NVR_HARDWARE_SUCCUESS uses "nvr_hardware_success". Lookups
 * must therefore use the title, not a string built from the constant name.
 */
package com.milavan.wenger_entities.IoT;

/**
 * 上报成功枚举
 */
public enum IotRecovery {
    /**
     * 扫码枪初始化成功
     */
    SCANNER_INIT_SUCCESS("扫码枪", "scanner_init_success", "扫码枪初始化成功"),

    /**
     * 扫码枪打开成功
     */
    SCANNER_OPEN_SUCCESS("扫码枪", "scanner_open_success", "扫码枪打开成功"),

    /**
     * 扫码枪扫码内容成功
     */
    SCANNER_READ_SUCCESS("扫码枪", "scanner_read_success", "扫码枪扫码内容成功"),

    /**
     * 关闭扫描正常
     */
    SCANNER_CLOSE_SUCCESS("扫码枪", "scanner_close_success", "关闭扫描正常"),

    /**
     * 打开二维码开关正常
     */
    SCANNER_QR_CODE_SWITCH_SUCCESS("扫码枪", "scanner_qr_code_switch_success", "打开二维码开关正常"),

    /**
     * 打开条形码开关正常
     */
    SCANNER_BAR_CODE_SWITCH_SUCCESS("扫码枪", "scanner_bar_code_switch_success", "打开条形码开关正常"),

    /**
     * 打开扫描模式正常
     */
    SCANNER_SCAN_MODE_SUCCESS("扫码枪", "scanner_scan_mode_success", "打开扫描模式正常"),

    /**
     * 手机号输入成功
     */
    MOBILE_INPUT_SUCCESS("柜机", "mobile_input_success", "手机号输入成功"),

    /**
     * 格口开柜成功
     */
    GRID_OPEN_SUCCESS("格口", "grid_open_success", "格口开柜成功"),

    /**
     * 格口关柜成功
     */
    GRID_CLOSE_SUCCESS("格口", "grid_close_success", "格口关柜成功"),

    /**
     * 摄像头调用成功
     */
    CAMERA_CALL_SUCCESS("前置摄像头", "camera_call_success", "摄像头调用成功"),

    /**
     * 摄像头人脸检测成功
     */
    CAMERA_FACE_DETECTION_SUCCESS("前置摄像头", "camera_face_detection_success", "摄像头人脸检测成功"),

    /**
     * 摄像头连接成功
     */
    CAMERA_CONNECT_SUCCESS("高拍仪摄像头", "gpy_camera_connect_success", "摄像头连接成功"),
    /**
     * 摄像头取图成功
     */
    CAMERA_TAKE_PICTURE_SUCCESS("高拍仪摄像头", "gpy_camera_take_picture_success", "摄像头取图成功"),

    /**
     * 摄像头在线
     */
    MONITOR_CAMERA_ONLINE("监控摄像头", "monitor_camera_online", "监控摄像头上线"),

    /**
     * NVR硬件正常
     */
    NVR_HARDWARE_SUCCUESS("监控摄像头", "nvr_hardware_success", "NVR硬件正常"),

    /**
     * 柜机温度正常
     */
    CABINET_TEMPERATURE_NORMAL("柜机", "cabinet_temperature_normal", "柜机温度正常")

    ;


    /**
     * 零部件type
     */
    public String type;

    /**
     * 上报title
     */
    public String title;

    /**
     * 上报描述
     */
    public String desc;

    /**
     * Enum constructors are implicitly private, so the constants above are the only instances.
     */
    IotRecovery(String type, String title, String desc) {
        this.type = type;
        this.title = title;
        this.desc = desc;
    }

    /**
     * Compares with title.equals, so the match is exact and case-sensitive. For example,
     * "grid_open_success" gives GRID_OPEN_SUCCESS, but "GRID_OPEN_SUCCESS" gives null. A null
     * argument never matches, so it also returns null rather than throwing.
     */
    public static IotRecovery covert2Enum(String title) {
        for (IotRecovery report : IotRecovery.values()) {
            if (report.title.equals(title)) {
                return report;
            }
        }
        return null;
    }

    /**
     * Prints the fields instead of the constant name, so logs show titles such as
     * "camera_call_success" and not CAMERA_CALL_SUCCESS.
     */
    @Override
    public String toString() {
        return "IotRecovery{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
