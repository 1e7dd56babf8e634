package com.milavan.cnloginsdk;

import android.content.Context;

import com.milavan.cnloginsdk.config.CNAppProider;
import com.milavan.cnloginsdk.config.CNEvnEnum;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;

/** The app's entry to the old login SDK: app key indexes, log, environment, then init. */
public class CNLoginSDK {
    private static volatile CNLoginSDK instance;
    private final Context context;

    private CNLoginSDK(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        CNSessionManager.getInstance().setContext(this.context);
    }

    public static CNLoginSDK getInstance(Context context) {
        if (instance == null) {
            synchronized (CNLoginSDK.class) {
                if (instance == null) {
                    instance = new CNLoginSDK(context);
                }
            }
        }
        return instance;
    }

    public CNLoginSDK setAppKeyIndex(int onlineIndex, int prepareIndex, int dailyIndex) {
        CNSDKConfig.setAppKeyIndex(onlineIndex, prepareIndex, dailyIndex);
        return this;
    }

    public CNLoginSDK turnOnLog() {
        CNSDKConfig.openMtopLog(context);
        return this;
    }

    public CNLoginSDK setEnvironment(CNEvnEnum evnEnum) {
        CNSDKConfig.setEnvironment(evnEnum);
        return this;
    }

    /** Starts the login SDK with the CN screens and login filter, and listens for its broadcasts. */
    public void initSDK(String ttid, String appVersion) {
        CNSDKConfig.initLogin(context, ttid, appVersion, new CNAppProider());
        CNSDKConfig.registerLoginBroadcast(context);
    }
}
