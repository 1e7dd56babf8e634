/*
 * Thin wrappers over PackageManager.getPackageInfo with flag 0 that turn NameNotFoundException
 * into null; isAppInstalled answers false for a null name without asking the PackageManager.
 */
package com.ali.money.shield.mssdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 查询设备上已安装的应用
 */
public class PackagesUtil {

    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        try {
            return context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String pkgName) {
        return pkgName != null && getPackageInfo(context, pkgName) != null;
    }
}
