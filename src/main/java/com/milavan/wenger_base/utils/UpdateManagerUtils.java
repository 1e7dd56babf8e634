/*
 * Looks up the version names of installed packages and compares dotted version strings. Both
 * lookups fall back to INIT_APP_VERSION when the context, package name or lookup is unusable.
 * VersionComparison compares dot-separated segments through AppUtils.parseSegment and reduces the
 * outcome to -1, 0 or 1.
 */
package com.milavan.wenger_base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

public class UpdateManagerUtils {

    public static final String INIT_APP_VERSION = "0.0.0";

    /**
     * 获取指定某个线上包VersionName
     */
    public static String getPackageVersion(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return INIT_APP_VERSION;
        }
        try {
            // Scans the whole installed list for a matching packageName; a package that isn't
            // found falls through to INIT_APP_VERSION, as does any exception, which is swallowed.
            List<PackageInfo> installList = context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
            if (installList != null) {
                for (PackageInfo info : installList) {
                    if (info.packageName.equals(packageName)) {
                        return info.versionName;
                    }
                }
            }
        } catch (Exception e) {
        }
        return INIT_APP_VERSION;
    }

    public static String getVersion(Context context) {
        String version = INIT_APP_VERSION;
        // A null context throws inside the try and is caught, so INIT_APP_VERSION is returned.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 比较版本号 v1 - v2
     * 1、如果version1高于version2，则返回正值
     * 2、如果version1低于version2，则返回负值
     * 3、如果version1等于version2，返回0
     */
    public static int VersionComparison(String version1, String version2) {

        // version1 is used before the try, so a null version1 throws NullPointerException instead
        // of returning -1.
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        long diff = 0;

        try {
            // Skips leading segments with equal parsed values; diff holds the first nonzero
            // difference, or stays 0 when the shorter array runs out.
            while (index < minLen
                    && (diff = AppUtils.parseSegment(version1Array[index])
                    - AppUtils.parseSegment(version2Array[index])) == 0) {
                index++;
            }
            // With all common segments equal, the longer version wins only if one of its extra
            // segments parses above zero: for "1.2" vs "1.2.5", index stops at 2 and the result is
            // -1 when parseSegment("5") > 0.
            if (diff == 0) {
                for (int i = index; i < version1Array.length; i++) {
                    if (AppUtils.parseSegment(version1Array[i]) > 0) {
                        return 1;
                    }
                }

                for (int i = index; i < version2Array.length; i++) {
                    if (AppUtils.parseSegment(version2Array[i]) > 0) {
                        return -1;
                    }
                }
                return 0;
            } else {
                return diff > 0 ? 1 : -1;
            }
        } catch (Exception e) {
            // Any exception, such as one from parseSegment, is reported as version1 being lower.
            return -1;
        }
    }
}
