package com.milavan.cnlogin.biz.cnloginsdk.model;

/**
 * Hears how a real-person check ended: who answered (see CnmRpAuthErrorType), code and message.
 */
public interface CnMemberRpAuthCallback {
    void onCompletion(boolean isSuccess, String resultFrom, String errorCode, String errorMsg);
}
