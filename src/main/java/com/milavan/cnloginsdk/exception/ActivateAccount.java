/*
 * Keeps two static values shared across calls: the activation page URL from a refused login's
 * data, and the callback of the login waiting on it. parseUnactivatedUrl must run before
 * needActivateAccount can answer true, and toActivate must run before doSsoLogin so there is a
 * callback to answer. doSsoLogin takes that callback once, sends the SSO login with the session's
 * context and app key, stores a success in the session, then passes the outcome on.
 */
package com.milavan.cnloginsdk.exception;

import android.content.Context;

import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;
import com.milavan.cnloginsdk.ui.activity.WebViewActivity;

import org.json.JSONObject;

/**
 * A login refused with 201016 (account not activated) carries the activation page; the page's
 * ssoLogin hands back a cnToken, which logs in and answers the login that was waiting.
 */
public class ActivateAccount {
    public static final int UNACTIVATED_CODE = 201016;

    private static String activateUrl;
    private static CNCommonCallBack<CnLoginInfo> pendingCallback;

    public static void parseUnactivatedUrl(JSONObject data) {
        // Null data or a missing "url" key leaves the URL null, so needActivateAccount then
        // answers false even for 201016.
        activateUrl = data == null ? null : data.optString("url", null);
    }

    public static boolean needActivateAccount(int errorCode) {
        return errorCode == UNACTIVATED_CODE && activateUrl != null;
    }

    public static void toActivate(Context context, CNCommonCallBack<CnLoginInfo> callback) {
        pendingCallback = callback;
        WebViewActivity.openUrl(context, activateUrl, null);
    }

    public static void doSsoLogin(String cnToken) {
        final CNCommonCallBack<CnLoginInfo> callback = pendingCallback;
        // Clearing before the request means a second doSsoLogin finds no callback and answers
        // nobody.
        pendingCallback = null;
        CNSessionManager session = CNSessionManager.getInstance();
        MtopCNRequest.doSsoLogin(session.getContext(), cnToken, session.getAppKey(), new CNCommonCallBack<CnLoginInfo>() {
            @Override
            public void onSuccess(CnLoginInfo result) {
                CNSessionManager.getInstance().setCnLoginInfo(result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }
}
