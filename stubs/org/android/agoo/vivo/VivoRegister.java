// Stand-in for Agoo's vivo push channel: keeps the registration; there is no vivo push service on this host.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {

    private static volatile boolean sRegistered;

    public static void register(Context context) {
        sRegistered = true;
        Log.i("VivoRegister", "registered (no vendor push service on this host)");
    }
}
