/*
 * Converts between dp and px by screen density, rounding half up; dip2px needs no Context because
 * it reads the system metrics.
 */
package com.milavan.cnlogin.biz.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Density conversions.
 */
public class ScreenUtil {

    public static int dip2px(float dip) {
        // Adding 0.5 before the int cast rounds: 10 dip at density 2.75 is 27.5, plus 0.5 gives 28
        // px.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int pxTodip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
