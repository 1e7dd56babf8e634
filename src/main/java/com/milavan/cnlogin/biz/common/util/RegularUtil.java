package com.milavan.cnlogin.biz.common.util;

import android.text.TextUtils;

import com.milavan.cnlogin.biz.common.model.RegionInfo;

import java.util.regex.Pattern;

/**
 * Format checks of what the user typed on the login and register screens.
 */
public class RegularUtil {

    private static final Pattern MAINLAND_MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** 6 to 20 characters with at least a letter and a digit. */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)\\S{6,20}$");

    /**
     * A mobile number of the region: its checkPattern when it has one, else a mainland number.
     */
    public static boolean isMobileValid(String mobile, RegionInfo regionInfo) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        String number = mobile.replace(" ", "").replace("-", "");
        if (regionInfo != null && !TextUtils.isEmpty(regionInfo.checkPattern)) {
            return Pattern.matches(regionInfo.checkPattern, number);
        }
        return MAINLAND_MOBILE.matcher(number).matches();
    }

    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }

    public static boolean isPasswordValid(String password) {
        return !TextUtils.isEmpty(password) && PASSWORD.matcher(password).matches();
    }
}
