/*
 * Changes only the light-status-bar bit in the decor view's flags and keeps every other flag.
 */
package com.milavan.cnlogin.biz.common.util;

import android.app.Activity;
import android.view.View;

/**
 * Light or dark status bar icons.
 */
public class StatusBarHelper {

    public static void setStatusBarMode(Activity activity, boolean dark) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // dark means dark icons: setting SYSTEM_UI_FLAG_LIGHT_STATUS_BAR draws them for a light
        // bar; the flag takes effect from API 23.
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
