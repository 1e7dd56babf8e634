/*
 * Runs in two asynchronous steps. First a server request fetches a verify token using the stored
 * sid and app key; then the native check starts with that token and sends its outcome to the
 * caller's callback. A failed token request is reported with its int code turned into a string, so
 * both failure paths give the callback string codes.
 */
package com.milavan.cnloginsdk.core;

import android.content.Context;

import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.alibaba.security.rp.RPSDK;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.model.CnMemberRpAuthCallback;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.responseData.CnVerifyToken;

/** Real-person check of the logged-in account: a verify token from the server, then the check SDK with it; only a passed check counts. */
public class CnMemberRpAuth {

    public static void doAuth(final Context context, final CnMemberRpAuthCallback callback) {
        MtopCNRequest.getVerifyToken(context, CNSessionManager.getInstance().getCnSid(), CNSessionManager.getInstance().getAppKey(),
                new CNCommonCallBack<CnVerifyToken>() {
                    @Override
                    public void onSuccess(CnVerifyToken token) {
                        // A successful request with a null body still starts the check, with a
                        // null token.
                        RPVerify.startByNative(context, token == null ? null : token.getVerifyToken(), new RPEventListener() {
                            @Override
                            public void onFinish(RPResult result, String code, String message) {
                                // A null callback is allowed: the check still runs, but its result
                                // is dropped.
                                if (callback == null) {
                                    return;
                                }
                                if (result == RPResult.AUDIT_PASS) {
                                    callback.onSuccess(RPSDK.AUDIT.AUDIT_PASS);
                                } else {
                                    callback.onFailed(code, message);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFailed(String.valueOf(errorCode), errorMessage);
                        }
                    }
                });
    }
}
