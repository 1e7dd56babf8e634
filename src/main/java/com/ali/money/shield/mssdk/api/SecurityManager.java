/*
 * Static helpers for the app whose package is Constants.MONEY_SHIELD_PACKAGE_NAME. Each call asks
 * the PackageManager afresh, so results follow installs and removals at once, and
 * startMoneyshieldAntiVirus simply goes through startMoneyshield.
 */
package com.ali.money.shield.mssdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ali.money.shield.mssdk.util.Constants;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.ali.money.shield.mssdk.util.PackagesUtil;

/**
 * 钱盾（安全中心）客户端相关的对外接口
 */
public class SecurityManager {

    public static boolean isMoneyshieldInstalled(Context context) {
        return PackagesUtil.isAppInstalled(context, Constants.MONEY_SHIELD_PACKAGE_NAME);
    }

    /** 已安装钱盾的 versionCode，未安装为 0 */
    public static long getInstalledMoneyshieldVersion(Context context) {
        PackageInfo info = PackagesUtil.getPackageInfo(context, Constants.MONEY_SHIELD_PACKAGE_NAME);
        return info != null ? info.versionCode : 0;
    }

    /** 打开钱盾；未安装时不做任何事 */
    public static void startMoneyshield(Context context) {
        // getLaunchIntentForPackage gives null both when the package is absent and when it has no
        // launcher activity, so either case ends at the log line.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(Constants.MONEY_SHIELD_PACKAGE_NAME);
        if (intent == null) {
            LogUtil.info(Constants.TAG, "money shield is not installed");
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
        // start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 打开钱盾去查杀；其查杀页面的入口不在本 SDK 中，打开钱盾首页 */
    public static void startMoneyshieldAntiVirus(Context context) {
        startMoneyshield(context);
    }
}
