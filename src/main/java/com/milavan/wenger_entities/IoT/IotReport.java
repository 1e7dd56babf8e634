/*
 * Fixed catalogue of reportable device faults, each with a category, a machine-readable title and
 * a readable description. The categories cover battery, cabinet, camera, grid, network, scanner
 * and software faults. The title is the key used to find a constant again from a string.
 */
package com.milavan.wenger_entities.IoT;

/**
 * 上报差错枚举
 */
public enum IotReport {
    /**
     * 电池电量
     */
    BATTERY_STATUS("电池", "battery_status", "电池电量"),

    /**
     * 柜机异常重启
     */
    CABINET_ABNORMAL_RESTART("柜机", "cabinet_abnormal_restart", "柜机异常重启"),

    /**
     * 磁盘剩余空间低于阈值
     */
    CABINET_DISK_OVER_THRESHOLD("柜机", "cabinet_disk_over_threshold", "磁盘剩余空间低于阈值"),

    /**
     * 内存使用率超过阈值
     */
    CABINET_MEMORY_OVER_THRESHOLD("柜机", "cabinet_memory_over_threshold", "内存使用率超过阈值"),

    /**
     * 网络流量超过阈值
     */
    CABINET_NETWORK_DATA_OVER_THRESHOLD("柜机", "cabinet_network_data_over_threshold", "网络流量超过阈值"),

    /**
     * 摄像头调用失败
     */
    CAMERA_CALL_FAILURE("摄像头", "camera_call_failure", "摄像头调用失败"),

    /**
     * 人脸检测失败
     */
    CAMERA_FACE_DETECTION_FAILURE("摄像头", "camera_face_detection_failure", "人脸检测失败"),

    /**
     * 投件时格口查询异常
     */
    GRID_EXCEPTION_WHEN_POST_QUERY("格口", "grid_exception_when_post_query", "投件时格口查询异常"),

    /**
     * 投件时格口开柜异常
     */
    GRID_EXCEPTION_WHEN_POST_OPEN("格口", "grid_exception_when_post_open", "投件时格口开柜异常"),

    /**
     * 投件时格口状态异常
     */
    GRID_EXCEPTION_WHEN_POST_STATUS_ERROR("格口", "grid_exception_when_post_status_error", "投件时格口状态异常"),

    /**
     * 取件时格口查询异常
     */
    GRID_EXCEPTION_WHEN_TAKE_QUERY("格口", "grid_exception_when_take_query", "取件时格口查询异常"),

    /**
     * 取件时格口开柜异常
     */
    GRID_EXCEPTION_WHEN_TAKE_OPEN("格口", "grid_exception_when_take_open", "取件时格口开柜异常"),

    /**
     * 取件时格口状态异常
     */
    GRID_EXCEPTION_WHEN_TAKE_STATUS_ERROR("格口", "grid_exception_when_take_status_error", "取件时格口状态异常"),

    /**
     * 信号弱持续30分钟
     */
    NETWORK_SIGNAL_WEAK_RESP_WITHIN_30MIN("网络", "network_signal_weak_resp_within_30min", "信号弱持续30分钟"),

    /**
     * 信号弱超过30分钟
     */
    NETWORK_SIGNAL_WEAK_RESP_EXCEED_30MIN("网络", "network_signal_weak_resp_exceed_30min", "信号弱超过30分钟"),

    /**
     * 扫码枪读取内容错误
     */
    SCANNER_READ_WRONG("扫码枪", "scanner_read_wrong", "扫码枪读取内容错误"),

    /**
     * 软件内存溢出
     */
    SOFTWARE_EXCEPTION_OOM("软件", "software_exception_oom", "软件内存溢出"),

    /**
     * 软件无响应
     */
    SOFTWARE_EXCEPTION_NO_RESPONSE("软件", "software_exception_no_response", "软件无响应"),

    /**
     * 软件崩溃
     */
    SOFTWARE_EXCEPTION_CRASH("软件", "software_exception_crash", "软件崩溃");

    /**
     * 上报类型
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
     * All titles are distinct across the constants, so the first match found by covert2Enum is the
     * only possible one.
     */
    IotReport(String type, String title, String desc) {
        this.type = type;
        this.title = title;
        this.desc = desc;
    }

    /**
     * Scans all 19 constants in declaration order, and matching is exact and case-sensitive.
     * "battery_status" gives BATTERY_STATUS, while "Battery_Status" or null gives null. Callers
     * must check the result for null before reading its fields.
     */
    public static IotReport covert2Enum(String title) {
        for (IotReport report : IotReport.values()) {
            if (report.title.equals(title)) {
                return report;
            }
        }
        return null;
    }

    /**
     * Unlike name(), which gives the constant name, this prints all three fields, so logs show the
     * title used for lookup.
     */
    @Override
    public String toString() {
        return "IotReport{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
