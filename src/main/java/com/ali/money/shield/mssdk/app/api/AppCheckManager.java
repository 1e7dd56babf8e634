/*
 * Process-wide entry point for the risk check. The first getInstance call fixes the context and
 * later calls ignore their argument; each check is handed to AppCheckImpl with that stored
 * context.
 */
package com.ali.money.shield.mssdk.app.api;

import android.content.Context;

import com.ali.money.shield.mssdk.app.impl.AppCheckImpl;

/**
 * 应用风险检测的对外接口
 */
public class AppCheckManager {
    private static AppCheckManager sInstance;
    private final Context mContext;

    private AppCheckManager(Context context) {
        // Keeping the application context stops the singleton from holding on to an Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppCheckManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppCheckManager(context);
        }
        return sInstance;
    }

    /**
     * 检测已安装应用的风险，最多等待 timeoutMillis
     */
    public AppCheckResult checkDeviceRiskSync(long timeoutMillis) {
        return AppCheckImpl.getInstance(mContext).checkDeviceRiskImpl(mContext, timeoutMillis);
    }
}
