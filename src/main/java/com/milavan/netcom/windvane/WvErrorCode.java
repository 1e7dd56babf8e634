/*
 * Fixed code and message pairs sent by BridgeUtil.sendWvError. OK is 40, parameter and network
 * problems take 900 to 903, and authorization, payment and unknown failures take 996 to 999.
 */
package com.milavan.netcom.windvane;

/**
 *   错误码统一
 */

public enum WvErrorCode {

    OK(40,"成功"),

    PARAMS_MISSING(900,"缺少必要参数"),
    PARAMS_ERROR(901,"参数错误"),
    NET_ERROR(902,"网络异常"),
    URL_MISSING(903,"缺少URL"),
    AUTH_EXCEPTION_ERROR(996,"授权参数异常 or 未知异常"),
    PAY_PARAM_ERROR(997,"支付参数错误"),
    PAY_EXCEPTION(998,"支付异常"),
    UNKNOWN_ERROR(999,"未知错误");

    private int code;
    private String msg;
    WvErrorCode(int code,String msg){
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode(){
        return this.code;
    }

}
