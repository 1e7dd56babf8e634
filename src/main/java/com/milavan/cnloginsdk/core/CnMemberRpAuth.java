package com.milavan.cnloginsdk.core;

import android.content.Context;

import com.alibaba.security.rp.RPSDK;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.model.CnMemberRpAuthCallback;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.responseData.CnVerifyToken;

/** Real-person check of the logged-in account: a verify token from the server, then the check SDK with it. */
public class CnMemberRpAuth {

    public static void doAuth(final Context context, final CnMemberRpAuthCallback callback) {
        MtopCNRequest.getVerifyToken(context, CNSessionManager.getInstance().getCnSid(), CNSessionManager.getInstance().getAppKey(),
                new CNCommonCallBack<CnVerifyToken>() {
                    @Override
                    public void onSuccess(CnVerifyToken token) {
                        RPSDK.start(token == null ? null : token.getVerifyToken(), context, audit -> {
                            if (callback == null) {
                                return;
                            }
                            if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                                callback.onSuccess(audit);
                            } else {
                                callback.onFailed(String.valueOf(audit), "实人认证未通过");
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
