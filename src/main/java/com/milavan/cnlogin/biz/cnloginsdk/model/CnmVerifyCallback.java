package com.milavan.cnlogin.biz.cnloginsdk.model;

import com.alibaba.security.realidentity.RPResult;

/**
 * Hears how a native real-person check ended: who answered, the check's result, code and message.
 */
public interface CnmVerifyCallback {
    void onCompletion(boolean isSuccess, String resultFrom, RPResult rpResult, String errorCode, String errorMsg);
}
