/*
 * Time helpers: the current epoch milliseconds, and a date formatted with a 24-hour clock. A new
 * formatter is created per call, so concurrent callers never share one.
 */
package com.milavan.wenger_base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static long getCurrentDateToLong() {
        return System.currentTimeMillis();
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getParseDateToStr(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }
}
