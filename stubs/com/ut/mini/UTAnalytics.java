// Stand-in for the UT user-track SDK: keeps the app's settings and hands out the default tracker (logs, no upload).
package com.ut.mini;

import android.app.Application;
import android.util.Log;

public class UTAnalytics {

    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final UTTracker mDefaultTracker = new UTTracker();

    private volatile Application mApplication;
    private volatile IUTApplication mUTApplication;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        mApplication = application;
        mUTApplication = utApplication;
        if (utApplication != null) {
            Log.i("UTAnalytics", "app version=" + utApplication.getUTAppVersion() + " channel=" + utApplication.getUTChannel());
        }
    }

    /**
     * Only logs here; the real tracker keeps this account and sends it with the hits that follow.
     */
    public void updateUserAccount(String userNick, String userId) {
        Log.i("UTAnalytics", "user account nick=" + userNick + " id=" + userId);
    }

    public UTTracker getDefaultTracker() {
        return mDefaultTracker;
    }
}
