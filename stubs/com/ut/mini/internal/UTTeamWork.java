// Stand-in for the UT user-track SDK: its real-time debug switch (the debug upload address is never called).
package com.ut.mini.internal;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UTTeamWork {

    private static final UTTeamWork INSTANCE = new UTTeamWork();

    private volatile Map<String, String> mDebugParams;

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public void turnOnRealTimeDebug(Map<String, String> params) {
        mDebugParams = params == null ? null : new HashMap<String, String>(params);
        Log.i("UTTeamWork", "real-time debug on (hits are only logged)");
    }
}
