package com.milavan.commonlibrary.navigation;

import android.content.res.Resources;

/**
 * Screen values the navigation bar lays itself out by; the status bar height is measured by the
 * first bottom-bar activity.
 */
public class Constants {
    public static int statusBarHeight = 0;
    public static int screen_height = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static float screen_density = Resources.getSystem().getDisplayMetrics().density;
}
