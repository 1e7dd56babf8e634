package com.milavan.cnlogin.biz.common.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Whether the app holds runtime permissions.
 */
public class PermissionUtils {

    /**
     * @return true when every one of the permissions is granted
     */
    public static boolean checkPermissions(Activity activity, String[] permissions) {
        if (activity == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
