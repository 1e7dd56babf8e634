// Stand-in for litesuits android-common's PackageUtil: the app's version name from the package manager.
package com.litesuits.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    /** The versionName of this app's package, or null when the package manager does not know it. */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
