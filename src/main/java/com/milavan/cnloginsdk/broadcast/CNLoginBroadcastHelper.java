/*
 * Subscribes one receiver through the app-local broadcast manager to every action of the login
 * SDK's action enum. The receiver hears only broadcasts that are sent through that same local
 * manager.
 */
package com.milavan.cnloginsdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.milavan.cnlogin.biz.init.broadcast.CNLoginAction;

/** Registers a receiver for the old login SDK's own broadcasts (CNLoginAction names). */
public class CNLoginBroadcastHelper {

    public static void registerLoginReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        for (CNLoginAction action : CNLoginAction.values()) {
            // The action strings are the constant names, so renaming a constant changes the action
            // it matches.
            filter.addAction(action.name());
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }
}
