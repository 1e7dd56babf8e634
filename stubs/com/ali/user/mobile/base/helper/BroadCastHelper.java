// Stand-in for the AliUser login SDK's broadcast helper (login actions as local broadcasts).
package com.ali.user.mobile.base.helper;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import java.util.Map;

public class BroadCastHelper {
    public static void sendBroadcast(LoginAction action) {
        LoginBroadcastHelper.sendBroadcast(DataProviderFactory.getApplicationContext(), action);
    }

    /** The action with the given values as extras (isSendGlobal and the log note are not used by the stand-in). */
    public static void sendBroadcast(LoginAction action, boolean isSendGlobal, Map<String, String> params, String note) {
        Intent intent = new Intent(action.name());
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        sendLocalBroadCast(intent);
    }

    public static void sendLocalBroadCast(Intent intent) {
        if (DataProviderFactory.getApplicationContext() != null) {
            LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);
        }
    }
}
