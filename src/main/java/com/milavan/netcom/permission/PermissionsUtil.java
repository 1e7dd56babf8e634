/*
 * Checks and requests Android runtime permissions, and helps send the user to this app's page in
 * system settings. requestPermission answers at once when every permission is already held or the
 * platform is older than API 23. Otherwise it parks the listener in a static map under a generated
 * key and starts PermissionActivity, passing the permissions, key and tip options as extras.
 * fetchListener removes and returns a parked listener, so each one can be retrieved once. The
 * other helpers are stateless checks (hasPermission, hasPermissionForResult,
 * hasLocationPermission, isGranted) and dialog or intent helpers that open the settings screen.
 */
package com.milavan.netcom.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 权限请求授权类
 */
public class PermissionsUtil {

    public static final String TAG = "PermissionGrantor";
    /**
     * Listeners waiting for a permission result, keyed by a unique string built from the millisecond
     * timestamp in requestPermission. Entries leave only through fetchListener, so a listener whose key is
     * never fetched stays referenced here.
     */
    private static HashMap<String, PermissionListener> listenerMap = new HashMap<>();

    /**
     * Request code that goToAppSetting passes to startActivityForResult, so the calling Activity
     * can recognise the return from the settings screen in its result callback.
     */
    private static final int REQUEST_PERMISSIONS_BY_USERS = 1002;

    /**
     * 请求权限的方法
     * @param context
     * @param listener
     * @param permission
     */
    public static void requestPermission(@NonNull Context context, @NonNull PermissionListener listener, @NonNull String... permission){
        // Delegates with no default tip dialog and no tip content.
        requestPermission(context, listener, permission, false, null);
    }

    /**
     * 请求权限的方法
     * @param context
     * @param listener
     * @param permission 需要请求的权限
     * @param showTip 是否显示默认权限提示框
     * @param tipInfo 权限提示框的内容
     */
    public static void requestPermission(@NonNull Context context, @NonNull PermissionListener listener, @NonNull String[] permission, boolean showTip, @Nullable TipInfo tipInfo){
        // A null listener is logged and the call returns without checking or requesting anything,
        // because no one would receive the outcome.
        if (listener == null) {
            Log.e(TAG, "listener is null");
            return;
        }

        // All or nothing: one missing permission sends the whole array down the request path. Both
        // callbacks always receive the full array, not only the missing entries.
        if (hasPermission(context, permission)) {
            //已经拥有权限
            listener.permissionGranted(permission);
        } else {
            // Below API 23 permissions are granted at install time and cannot be requested at
            // runtime, so a missing one is reported as denied right away.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                //手机系统低于6.0时，不需要进行动态权限申请
                listener.permissionDenied(permission);
                return;
            }
            // The timestamp key goes into the intent so the result can later be matched to this
            // listener through fetchListener.
            String key = String.valueOf(System.currentTimeMillis());
            while (listenerMap.containsKey(key)) key += "_";
            listenerMap.put(key, listener);
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.putExtra("permission", permission);
            intent.putExtra("key", key);
            intent.putExtra("showTip", showTip);
            // TipInfo is Serializable so it can travel as an extra; null means no tip content.
            intent.putExtra("tip", tipInfo);
            // NEW_TASK lets the activity start when context is an Application or Service rather
            // than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 判断是否拥有相应的权限
     * @param context
     * @param permissions
     * @return
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String... permissions) {
        // An empty array returns false rather than a vacuous true, so a requestPermission call
        // with no permissions takes the request path.
        if (permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Returns the permissions not yet granted, in input order. An empty list means all are
     * granted; null is returned only when no permissions were passed.
     */
    public static List<String> hasPermissionForResult(@NonNull Context context, @NonNull String... permissions) {
        if (permissions.length == 0) {
            return null;
        }
        List<String> deniedList = new ArrayList<>();

        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }

        return deniedList;
    }

    /**
     * 定位权限状态
     * = 0 ：精准定位或者粗略定位有一个或两个都有（Android 10 以上还需有后台定位权限）
     * = 1 ：Android 10 以上，没有精准定位和粗略定位权限
     * = 2 ：Android 10 以下，没有精准定位和粗略定位权限
     * = 3 ：Android 10 以上，前台定位权限有，但是没有后台定位权限
     * @param context
     * @return
     */
    public static int hasLocationPermission(Context context) {
        // Example on API 30 with only coarse location and no background location: hasLoc is true
        // and hasBackgroundLoc is false, so the result is 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //android 10 定位权限调整
            String permissionFine = Manifest.permission.ACCESS_FINE_LOCATION;
            String permissionCoarse = Manifest.permission.ACCESS_COARSE_LOCATION;
            String permissionBackground = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
            // These log lines call hasPermission on their own; the checks below repeat them to
            // compute the result.
            Log.e("hasLocationPermission", "ACCESS_FINE_LOCATION: " + hasPermission(context, permissionFine));
            Log.e("hasLocationPermission", "ACCESS_COARSE_LOCATION: " + hasPermission(context, permissionCoarse));
            Log.e("hasLocationPermission", "ACCESS_BACKGROUND_LOCATION: " + hasPermission(context, permissionBackground));
            boolean hasLoc = hasPermission(context, permissionFine) || hasPermission(context, permissionCoarse);
            boolean hasBackgroundLoc = hasPermission(context, permissionBackground);
            if (hasLoc) {
                //精准定位或者粗略定位有一个或两个都有
                return hasBackgroundLoc ? 0 : 3;
            } else {
                //仅针对Android10以上
                return 1;
            }
        } else {
            // Before API 29 there is no background location permission, so either foreground
            // permission yields 0.
            String permissionFine = Manifest.permission.ACCESS_FINE_LOCATION;
            String permissionCoarse = Manifest.permission.ACCESS_COARSE_LOCATION;
            Log.e("hasLocationPermission", "ACCESS_FINE_LOCATION: " + hasPermission(context, permissionFine));
            Log.e("hasLocationPermission", "ACCESS_COARSE_LOCATION: " + hasPermission(context, permissionCoarse));
            boolean hasLoc = hasPermission(context, permissionFine) || hasPermission(context, permissionCoarse);
            if (hasLoc) {
                return 0;
            } else {
                return 2;
            }
        }
    }

    /**
     * 判断权限分组
     * @param grantResults
     * @return
     */
    public static boolean isGranted(@NonNull int... grantResults) {
        // An empty results array, which Android delivers when a permission request is interrupted,
        // counts as not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 跳转手机系统权限管理
     *
     * @param context
     */
    public static void gotoSetting(@NonNull Context context) {
        // Opens this app's details page in system settings. Unlike goToAppSetting, no result comes
        // back to the caller.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Removes the entry as it returns it, so a second call with the same key yields null.
     */
    static PermissionListener fetchListener(String key) {
        return listenerMap.remove(key);
    }

    /**
     * Wraps requestPermission with a nullable callback. Below API 23 it reports every permission
     * as granted without checking. Any exception thrown during the request is printed and
     * swallowed, and the listener is not called.
     */
    public static void checkAppPermissions(@NonNull final Activity context,
                                           @NonNull final String[] permissions, boolean showTip,
                                           @Nullable final OnPermissionGrantedListener listener) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // No tipInfo is passed, so the tip dialog, if showTip is set, has no custom
                // content.
                PermissionsUtil.requestPermission(context, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        if (listener != null) {
                            listener.permissionGranted(permissions);
                        }
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {
                        if (listener != null) {
                            listener.permissionDenied(permissions);
                        }
                    }
                }, permissions, showTip, null);
            } else {
                if (listener != null) {
                    listener.permissionGranted(permissions);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a dialog that cannot be dismissed, so the user must press a button. The positive
     * button opens settings through goToAppSetting. The negative button closes the dialog and also
     * finishes the activity when cancelFinish is true.
     */
    public static void showDialogTipUserGoToAppSetting(final Activity context, final boolean cancelFinish) {
        new AlertDialog.Builder(context)
                .setTitle("驿网通没有正常运行所需要的权限")
                .setMessage("请在手机系统设置--应用程序管理--驿网通-权限(管理)中，勾选驿网通相关权限")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionsUtil.goToAppSetting(context);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelFinish) {
                            context.finish();
                        }

                    }
                })
                .setCancelable(false)
                .show();
    }

    // 跳转到系统设置权限页面
    public static void goToAppSetting(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts builds the same package-scheme URI that gotoSetting parses from a string.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_PERMISSIONS_BY_USERS);
    }

    /**
     * Public callback used by checkAppPermissions; both methods receive the whole requested array.
     */
    public interface OnPermissionGrantedListener {
        void permissionGranted(@NonNull String[] permissions);

        void permissionDenied(@NonNull String[] permissions);
    }

    /**
     * Text for the optional tip dialog. It is Serializable so requestPermission can put it in the
     * intent extras, and any field may be null.
     */
    public static class TipInfo implements Serializable {
        String title, content, cancel, ensure;

        private static final long serialVersionUID = 1L;

        public TipInfo(@Nullable String title, @Nullable String content, @Nullable String cancel, @Nullable String ensure) {
            this.title = title;
            this.content = content;
            this.cancel = cancel;
            this.ensure = ensure;
        }
    }
}
