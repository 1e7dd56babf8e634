/*
 * Registers and unregisters receivers for the SDK's in-process login broadcasts and sends the
 * init-failed one. A null context or receiver makes each call do nothing.
 */
package com.milavan.cnlogin.base.service.session.login4android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Registers receivers for the SDK's local login broadcasts (every LoginAction).
 */
public class LoginBroadcastHelper {

    public static void registerLoginReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        // The filter takes the name of every LoginAction, so a receiver hears all of them and must
        // sort them by action itself.
        for (LoginAction action : LoginAction.values()) {
            filter.addAction(action.name());
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterLoginReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    public static void sentInitFailBroadcast(Context context) {
        if (context != null) {
            // The action is the enum name, which is what the filters above match.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LoginAction.NOTIFY_LOGIN_INIT_FAILED.name()));
        }
    }
}
