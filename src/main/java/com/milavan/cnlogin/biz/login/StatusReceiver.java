package com.milavan.cnlogin.biz.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.NetworkUtil;

/**
 * Notes the device's network changes in the SDK's log, for reading failed logins.
 */
public class StatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogAdapter.i("login.StatusReceiver", "network: " + NetworkUtil.checkEnv(context));
    }
}
