/*
 * Receivers are added to the app's LocalBroadcastManager, so they hear only broadcasts sent
 * in-process through that manager. Any null argument makes the call do nothing.
 */
package com.milavan.cnlogin.biz.init.broadcast;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Registers receivers for the SDK's local broadcasts.
 */
public class CnmBroadcastHelper {

    public static void registerLoginReceiver(Application application, BroadcastReceiver receiver, IntentFilter filter) {
        if (application != null && receiver != null && filter != null) {
            LocalBroadcastManager.getInstance(application).registerReceiver(receiver, filter);
        }
    }
}
