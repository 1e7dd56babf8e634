/*
 * Reads versionName and versionCode from this app's own package info, using the context given at
 * construction.
 */
package com.milavan.netcom.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本应用的版本信息。
 */
public class IotCommonDeviceUtils {

    private final Context mContext;

    public IotCommonDeviceUtils(Context context) {
        mContext = context;
    }

    public String getVerName() throws PackageManager.NameNotFoundException {
        return packageInfo().versionName;
    }

    public int getVersionCode() throws PackageManager.NameNotFoundException {
        return packageInfo().versionCode;
    }

    /**
     * Flags 0 request no extra package data. NameNotFoundException is passed on to the caller of
     * either getter.
     */
    private PackageInfo packageInfo() throws PackageManager.NameNotFoundException {
        return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
    }
}
