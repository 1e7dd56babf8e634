/*
 * Reads the build environment flag and a TTID string from the "stationdata" shared preferences
 * file; each call reads the file afresh, so nothing is cached here.
 */
package com.milavan.commonlibrary.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.milavan.commonlibrary.etc.LibConstant;

public class WXConfig {

    public static boolean isDaily(Application application) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("stationdata", Context.MODE_APPEND);
        // A missing flag counts as daily, so isDaily is true on a fresh install, while isDevelop
        // and isRelease, which default to an empty string, are false.
        String flag = sharedPreferences.getString(LibConstant.GLOBAL_STRING_KEY, LibConstant.GLOBAL_STRING_DAILY);
        return flag.equalsIgnoreCase(LibConstant.GLOBAL_STRING_DAILY);
    }

    public static boolean isDevelop(Application application) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("stationdata", Context.MODE_APPEND);
        String flag = sharedPreferences.getString(LibConstant.GLOBAL_STRING_KEY, "");
        return flag.equalsIgnoreCase(LibConstant.GLOBAL_STRING_DEVELOP);
    }

    public static boolean isRelease(Application application) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("stationdata", Context.MODE_APPEND);
        String flag = sharedPreferences.getString(LibConstant.GLOBAL_STRING_KEY, "");
        return flag.equalsIgnoreCase(LibConstant.GLOBAL_STRING_RELEASE);
    }

    public static String getTTID(Application application) {
        try {
            SharedPreferences sharedPreferences = application.getSharedPreferences("stationdata", Context.MODE_APPEND);
            // Returns an empty string when the key is absent; the fixed fallback is used only if
            // opening or reading the preferences throws.
            return sharedPreferences.getString(LibConstant.COMMON_TTID_KEY, "");
        } catch (Exception e) {
            return "milavan_android_default_ttid";
        }
    }


}
