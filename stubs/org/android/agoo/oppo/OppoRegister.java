// Stand-in for Agoo's OPPO push channel: keeps the registration; there is no OPPO push service on this host.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {

    private static volatile String sAppKey;
    private static volatile String sAppSecret;

    public static void register(Context context, String appKey, String appSecret) {
        sAppKey = appKey;
        sAppSecret = appSecret;
        Log.i("OppoRegister", "registered appKey=" + appKey + " (no vendor push service on this host)");
    }
}
