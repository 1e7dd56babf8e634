// Stand-in for the AliUser login SDK's broadcast helper (login actions as local broadcasts).
package com.ali.user.mobile.base.helper;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

public class BroadCastHelper {
    public static void sendBroadcast(LoginAction action) {
        LoginBroadcastHelper.sendBroadcast(DataProviderFactory.getApplicationContext(), action);
    }

    public static void sendLocalBroadCast(Intent intent) {
        if (DataProviderFactory.getApplicationContext() != null) {
            LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);
        }
    }
}
