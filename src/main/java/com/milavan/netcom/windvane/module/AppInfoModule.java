/*
 * WindVane bridge plugin that answers "getAppVersion" with the app's versionName as {"appVersion":
 * ...} and returns false for every other action so the bridge can report it as unhandled.
 */
package com.milavan.netcom.windvane.module;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoModule extends WVApiPlugin {

    public static final String TAG = AppInfoModule.class.getSimpleName();

    @Override
    protected boolean execute(String action, final String params, final WVCallBackContext callback) {

        if ("getAppVersion".equals(action)) {

            getAppVersion(params, callback);
            return true;
        }
        return false;
    }

    /**
     * params are not used; when there is no callback, nothing is read at all.
     */
    private void getAppVersion(String params, WVCallBackContext callback) {
        if (callback != null) {
            String version = getAppVerName(getContext());
            final JSONObject object = new JSONObject();
            try {
                object.put("appVersion",version);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The object is sent even if put failed, in which case the page gets "{}".
            callback.success(object.toString());
        }
    }

    /**
     * Reads versionName for this app's own package from the PackageManager. If the package cannot
     * be found, the empty string is returned; versionName itself can also be null when the
     * manifest sets none.
     */
    public static String getAppVerName(@NonNull Context context) {
        String verName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            verName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
}
