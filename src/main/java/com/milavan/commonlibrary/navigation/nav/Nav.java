/*
 * Opens a URI as a VIEW intent limited to this app's own package, and returns false without
 * starting anything when no activity here handles it.
 */
package com.milavan.commonlibrary.navigation.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 按URI在本应用内跳转：打开声明了该URI的页面。
 */
public class Nav {

    private final Context mContext;

    private Nav(Context context) {
        mContext = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    public boolean toUri(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(mContext.getPackageName());
        // Starting an activity from a non-Activity context, such as the application, needs
        // NEW_TASK.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            return false;
        }
        mContext.startActivity(intent);
        return true;
    }
}
