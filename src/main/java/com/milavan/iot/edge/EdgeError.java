/*
 * Error codes and messages that the edge service bus reports through EdgeCallback.onError or a
 * failed Response when no box can be reached.
 */
package com.milavan.iot.edge;

public enum EdgeError {
    WIFI_DISABLED("3001", "WiFi未开启或未扫描到热点"),
    CANNOT_FIND_BOX("3002", "未找到小盒"),
    CANNOT_GET_SERVER_URL("3003", "无法获取小盒服务地址"),
    NOT_FOUND_GATEWAY("3004", "未找到网关");

    public String errorCode;
    public String errorMsg;

    EdgeError(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
