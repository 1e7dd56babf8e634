package com.milavan.android.infc.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Message;

import com.milavan.android.infc.Infc;
import com.milavan.android.infc.InfcLogUtils;

/**
 * Watches the Wi-Fi state while a join is awaited (WifiConnectManager.awaitingJoin). Once the phone is on
 * the cabinet's SSID it tells Infc's message thread "success", which calls the join callback, and
 * stops listening.
 */
public class WifiConnectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!WifiConnectManager.awaitingJoin || !WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        String ssid = WifiConnectManager.getConnectWifiSsid(Infc.getInstance().getWifiManager());
        if (info != null && info.isConnected() && ("\"" + Infc.getInstance().getSsid() + "\"").equals(ssid)) {
            InfcLogUtils.i("WifiConnectReceiver joined " + ssid);
            WifiConnectManager.awaitingJoin = false;
            context.unregisterReceiver(this);
            Message message = new Message();
            message.obj = "success";
            Infc.mThreadHandler.sendMessage(message);
        }
    }
}
