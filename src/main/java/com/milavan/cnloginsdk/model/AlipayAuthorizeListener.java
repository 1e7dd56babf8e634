package com.milavan.cnloginsdk.model;

/** Result of an Alipay authorize. */
public interface AlipayAuthorizeListener {
    void onSuccess(AlipayAuthorizeResult result);

    void onCancel();

    void onError(int errorCode, String errorMsg);
}
