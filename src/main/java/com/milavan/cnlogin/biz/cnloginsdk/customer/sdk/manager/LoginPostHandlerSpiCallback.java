package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.manager;

/**
 * 登录后处理接口回调
 */
public interface LoginPostHandlerSpiCallback {

    /**
     * 处理成功
     */
    void onSuccess();

    /**
     * 处理失败
     *
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    void onFail(String errorCode, String errorMessage);
}
