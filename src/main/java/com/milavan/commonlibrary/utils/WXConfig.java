package com.milavan.commonlibrary.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class WXConfig {

    public static boolean isDaily(Application application) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("stationdata", Context.MODE_APPEND);
        String flag = sharedPreferences.getString("env_flag", "test");
        return flag.equalsIgnoreCase("test");
    }

    public static boolean isDevelop(Application application) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("stationdata", Context.MODE_APPEND);
        String flag = sharedPreferences.getString("env_flag", "");
        return flag.equalsIgnoreCase("pre");
    }

    public static boolean isRelease(Application application) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("stationdata", Context.MODE_APPEND);
        String flag = sharedPreferences.getString("env_flag", "");
        return flag.equalsIgnoreCase("online");
    }

    public static String getTTID(Application application) {
        try {
            SharedPreferences sharedPreferences = application.getSharedPreferences("stationdata", Context.MODE_APPEND);
            return sharedPreferences.getString("TTID_KEY", "");
        } catch (Exception e) {
            return "milavan_android_default_ttid";
        }
    }


}
