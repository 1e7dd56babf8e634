/*
 * Takes the height in pixels from the application context's display metrics on each call.
 */
package com.milavan.netcom.utils;

import com.milavan.netcom.core.ContextUtil;

/**
 * 屏幕尺寸（像素）。
 */
public class NSizeUtil {

    public static int getScreenHeight() {
        return ContextUtil.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
