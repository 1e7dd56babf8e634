/*
 * Pairs of error code and message, with the codes kept as strings, read by Response.setError and
 * by HttpConnector for its timeout result; the messages are in Chinese.
 */
package com.milavan.iot.edge.network.model;

public enum ResponseError {

    NO_MATCH_CONNECTOR("1001", "没有符合协议的Connector"),
    EMPTY_REQUEST("1002", "request不能为空"),

    INVALID_PORT("1003","无效的端口号"),
    TIME_OUT("1004","请求服务超时"),

    /**
     * Carries an empty message.
     */
    INSTALL_WAITTING("103","") ,
    APK_URL_ERROR("104","获取apk链接失败") ,
    OSS_INFO_ERROR("105","获取oss配置信息失败") ,
    UPDATE_URL_ERROR("106","下载连接url为空！") ,
    DRIVER_VERNAME_NO_MATCH_ERROR("107","驱动厂商信息不匹配") ,
    UNINSTALL_ERROR("108","卸载失败") ,
    INSTALL_ERROR("109","安装失败");

    public String errorCode;
    public String errorMsg;

    ResponseError(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }


}
