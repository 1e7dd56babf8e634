// Stand-in for Agoo's Xiaomi push channel: keeps the registration; there is no Xiaomi push service on this host.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {

    private static volatile String sAppId;
    private static volatile String sAppKey;

    public static void register(Context context, String appId, String appKey) {
        sAppId = appId;
        sAppKey = appKey;
        Log.i("MiPushRegistar", "registered appId=" + appId + " (no vendor push service on this host)");
    }
}
