/*
 * Builds Intents and sends them through LocalBroadcastManager, so they reach only receivers in
 * this app's process. Every path ends in sendLocalBroadCast, which needs the data provider's
 * application context. The LoginAction overloads fill in defaults (code 0, empty message and
 * browserRefUrl, no extras) and all pass to the String-action version.
 */
package com.milavan.cnlogin.base.utils.tools;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.session.login4android.broadcast.LoginAction;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SDK's local broadcasts: the login screen's own actions (com.ali.user.sdk.login.*)
 * and the LoginAction notifications the host listens to.
 */
public class BroadCastHelper {

    public static void sendLocalBroadCast(Intent intent) {
        // If the data provider has no application context yet, or the intent is null, the
        // broadcast is dropped without an error.
        Context context = DataProviderFactory.getDataProvider().getApplicationContext();
        if (context != null && intent != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void sendBroadcast(LoginAction action) {
        // The constant's name() becomes the intent action, so receivers must filter on that exact
        // string; a constant FOO sends the action "FOO".
        sendBroadcast(action.name(), 0, "", null, "");
    }

    public static void sendBroadcast(LoginAction action, Map<String, String> extData) {
        sendBroadcast(action.name(), 0, "", extData, "");
    }

    public static void sendBroadcast(LoginAction action, String browserRefUrl) {
        sendBroadcast(action.name(), 0, "", null, browserRefUrl);
    }

    public static void sendBroadcast(LoginAction action, int code, String message, String browserRefUrl) {
        sendBroadcast(action.name(), code, message, null, browserRefUrl);
    }

    public static void sendBroadcast(LoginAction action, int code, String message, Map<String, String> extData, String browserRefUrl) {
        sendBroadcast(action.name(), code, message, extData, browserRefUrl);
    }

    public static void sendBroadcast(String action, int code, String message, Map<String, String> extData, String browserRefUrl) {
        Intent intent = new Intent(action);
        intent.putExtra("errorCode", code);
        intent.putExtra("message", message);
        intent.putExtra("browserRefUrl", browserRefUrl);
        if (extData != null) {
            // extData is attached twice. It goes once as a HashMap copy under the key extData, so
            // later changes to the caller's map do not reach the intent, and once as one string
            // extra per entry.
            intent.putExtra("extData", (Serializable) new HashMap<>(extData));
            for (Map.Entry<String, String> entry : extData.entrySet()) {
                // An entry whose key is errorCode, message or browserRefUrl replaces the standard
                // extra set above.
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        sendLocalBroadCast(intent);
    }

    /**
     * Tells the login screen's receiver that the login failed.
     */
    public static void sendLoginFailBroadcast(int code, String message) {
        Intent intent = new Intent("com.ali.user.sdk.login.FAIL");
        intent.putExtra("errorCode", code);
        intent.putExtra("message", message);
        sendLocalBroadCast(intent);
    }

    /**
     * Tells the login screen's receiver that the user cancelled the login.
     */
    public static void sendCancelBroadcast(String code, String message) {
        Intent intent = new Intent("com.ali.user.sdk.login.CANCEL");
        // Unlike the fail broadcast, errorCode here is a String extra, so receivers must read it
        // with getStringExtra.
        intent.putExtra("errorCode", code);
        intent.putExtra("message", message);
        sendLocalBroadCast(intent);
    }
}
