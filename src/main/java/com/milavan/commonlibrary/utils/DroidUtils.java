/*
 * Converts dp to pixels by screen density, rounding half up: 10.3dp at density 2 gives 21.
 */
package com.milavan.commonlibrary.utils;

import android.content.Context;

public class DroidUtils {

    public static int convertDipToPixel(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
