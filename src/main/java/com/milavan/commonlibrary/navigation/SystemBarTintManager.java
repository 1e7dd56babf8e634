package com.milavan.commonlibrary.navigation;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws a coloured view behind a translucent status bar, and switches the status bar icons between
 * dark (on a light bar) and light.
 */
public class SystemBarTintManager {

    public static class SystemBarConfig {
        private final int mStatusBarHeight;

        SystemBarConfig(Resources resources) {
            int id = resources.getIdentifier("status_bar_height", "dimen", "android");
            mStatusBarHeight = id > 0 ? resources.getDimensionPixelSize(id) : 0;
        }

        public int getStatusBarHeight() {
            return mStatusBarHeight;
        }
    }

    private final SystemBarConfig mConfig;
    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        mConfig = new SystemBarConfig(activity.getResources());
        mStatusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mConfig.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        mStatusBarTintView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mStatusBarTintView);
    }

    public SystemBarConfig getConfig() {
        return mConfig;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        mStatusBarTintView.setBackgroundResource(res);
    }

    /** Dark status bar icons, for a light bar; returns 1 when applied, 0 when the system cannot. */
    public int StatusBarLightMode(Activity activity) {
        return setLightStatusBar(activity, true);
    }

    /** Light status bar icons again; returns 1 when applied, 0 when the system cannot. */
    public int StatusBarDarkMode(Activity activity) {
        return setLightStatusBar(activity, false);
    }

    private static int setLightStatusBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        return 1;
    }
}
