/*
 * Clears the process-wide login flags when a local broadcast says a login ended or the status was
 * reset.
 */
package com.milavan.cnlogin.base.service.session.login4android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milavan.cnlogin.base.service.session.login4android.constants.LoginStatus;

/**
 * Ends the logining state when a login flow is over (success, failure, cancel).
 */
public class LoginBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        // Only these four actions reset the flags; any other action, such as init failed, leaves
        // them as they are.
        if (LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(action)
                || LoginAction.NOTIFY_LOGIN_FAILED.name().equals(action)
                || LoginAction.NOTIFY_LOGIN_CANCEL.name().equals(action)
                || LoginAction.NOTIFY_RESET_STATUS.name().equals(action)) {
            LoginStatus.resetLoginFlag();
        }
    }
}
