// Stand-in for the app-update SDK: keeps the config; there is no update server here, so a check finds no update.
package com.taobao.update;

import android.util.Log;

public class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();

    private volatile Config mConfig;

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /** Stores config; with autoCheck the check runs at once and reports no update. */
    public void init(Config config, boolean autoCheck) {
        mConfig = config;
        if (autoCheck) {
            Log.i("UpdateManager", "update check for group " + (config == null ? null : config.group) + ": no update");
        }
    }
}
