// Stand-in for the ACCS long-link SDK: process-wide ACCS state (the application context).
package com.taobao.accs.client;

import android.content.Context;

public class GlobalClientInfo {

    private static volatile Context sContext;

    /** The application context given to ACCSClient, or null before ACCS is set up. */
    public static Context getContext() {
        return sContext;
    }

    /** Set by ACCSClient.setEnvironment and ACCSClient.init. */
    public static void setContext(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
