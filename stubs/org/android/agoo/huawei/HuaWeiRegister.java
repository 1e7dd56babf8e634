// Stand-in for Agoo's Huawei push channel: keeps the registration; there is no Huawei push service on this host.
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {

    private static volatile Application sApplication;

    public static void register(Application application) {
        sApplication = application;
        Log.i("HuaWeiRegister", "registered (no vendor push service on this host)");
    }
}
