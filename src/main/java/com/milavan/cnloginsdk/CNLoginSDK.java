package com.milavan.cnloginsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.milavan.cnloginsdk.config.CNAppProider;
import com.milavan.cnloginsdk.config.CNEvnEnum;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.wvplugin.CnMemberLoginPlugin;
import com.milavan.cnloginsdk.wvplugin.CnMemberSdkPlugin;
import com.milavan.cnloginsdk.wvplugin.MtopCallerPlugin;

/** The app's entry to the old login SDK: app key indexes, log, environment, then init. */
public class CNLoginSDK {
    private static volatile CNLoginSDK instance;
    private final Context context;

    private CNLoginSDK(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        CNSessionManager.getInstance().setContext(this.context);
    }

    /** The SDK of the application that the context belongs to. */
    public static CNLoginSDK getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        CNLoginSDK current = instance;
        if (current == null || current.context != app) {
            synchronized (CNLoginSDK.class) {
                if (instance == null || instance.context != app) {
                    instance = new CNLoginSDK(context);
                }
                current = instance;
            }
        }
        return current;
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

    /**
     * Starts the login SDK with the CN screens and login filter, listens for its broadcasts and registers its JS plugins;
     * the SDK's requests answer their callers on the main thread's handler.
     */
    public void initSDK(String ttid, String appVersion) {
        CNSDKConfig.setHander(new Handler(Looper.getMainLooper()));
        CNSDKConfig.initLogin(context, ttid, appVersion, new CNAppProider());
        CNSDKConfig.registerLoginBroadcast(context);
        WVPluginManager.registerPlugin("CnMemberSdkPlugin", CnMemberSdkPlugin.class);
        WVPluginManager.registerPlugin("CnMemberLoginPlugin", CnMemberLoginPlugin.class);
        WVPluginManager.registerPlugin("MtopCallerPlugin", MtopCallerPlugin.class);
    }
}
