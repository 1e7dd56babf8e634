/*
 * Reads values from `OrangeConfig` by group and key (names from `LibConstant`) and converts them
 * to typed results with fallbacks. Booleans compare against "true" ignoring case. Numbers are
 * parsed, with a default on failure. Strings return the default when the lookup gives null. One
 * JSON value becomes a pair of login URLs. Nothing is cached; each call queries `OrangeConfig`
 * again.
 */
package com.milavan.commonlibrary.utils;

import com.milavan.commonlibrary.etc.LibConstant;
import com.taobao.orange.OrangeConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OrangeConfig 获取不同key中对应的value数据
 */
public class OrangeConfigInitDataUtils {
    public static final String LOGIN_URL = "http://home.m.jd.com/myJd/home.action";
    public static final String SUCCESS_URL = "http://home.m.jd.com/myJd/home.action?sid=";

    /**
     * 获取橙色中是否取单的显示人群的数据
     */
    public static boolean getCrowedSourceData() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        String data = orangeConfig.getConfig(
                LibConstant.CROWD_GROUP_KEY, LibConstant.CROWD_KEY, "true");
        // The default is "true", so a missing key returns true. "TRUE" also counts; any other text
        // returns false.
        if ("true".equalsIgnoreCase(data)) {
            return true;
        }
        return false;
    }

    /**
     * 获取取单数量分配的数量的数据
     */
    public static int getTakeOrderNumber() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        String data = orangeConfig.getConfig(
                LibConstant.CROWD_GROUP_KEY, LibConstant.CROWD_TAKEORDER_NUM, "15");
        // 15 is both the config default and the fallback for unparsable text. For example, "20"
        // gives 20 and "abc" gives 15.
        int num = 15;
        try {
            num = Integer.parseInt(data);
        } catch (Exception e) {
        }
        return num;
    }

    /**
     * 获取首页哪一个版本号显示，
     */
    public static int getHomeVersionInOrange() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        String data = orangeConfig.getConfig(
                LibConstant.GROUP_HOME,
                LibConstant.HOME_BANNER_VERSION, "0");

        // Unparsable text falls back to 0, the same as a missing key.
        int num = 0;
        try {
            num = Integer.parseInt(data);
        } catch (Exception e) {

        }
        return num;
    }

    public static int getStationVersionInOrange() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        String data = orangeConfig.getConfig(
                LibConstant.GROUP_STATION,
                LibConstant.STATION_BANNER_VERSION, "0");

        // Same pattern as `getHomeVersionInOrange`, for the station group.
        int num = 0;
        try {
            num = Integer.parseInt(data);
        } catch (Exception e) {

        }
        return num;
    }

    public static String getSendBanner(final String default_value) {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        String data = orangeConfig.getConfig(
                LibConstant.GROUP_SEND_RESERVATION,
                LibConstant.SEND_RESERVATION_BANNER, default_value);
        // Covers a null lookup result. If `default_value` is itself null, null is returned.
        if (data != null) {
            return data;
        } else {
            return default_value;
        }
    }

    public static String getHomeSplash(final String default_value) {
        String data = OrangeConfig.getInstance().getConfig(
                LibConstant.GROUP_HOME,
                LibConstant.HOME_HOME_SPLASH, default_value);
        // Same null fallback as `getSendBanner`, for the splash key.
        if (data != null) {
            return data;
        } else {
            return default_value;
        }
    }

    public static String getHomeTheme(final String default_value) {
        String data = OrangeConfig.getInstance().getConfig(
                LibConstant.GROUP_HOME,
                LibConstant.HOME_HOME_THEME, default_value);
        // Same null fallback as `getSendBanner`, for the theme key.
        if (data != null) {
            return data;
        } else {
            return default_value;
        }
    }

    /**
     * 获取京东登录url
     */
    public static JingDongLoginData getJingdongLoginUrl() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        // The default "" makes `new JSONObject` throw, so a missing key yields both default URLs.
        String rawData = orangeConfig.getConfig(
                LibConstant.GROUP_PACKAGE,
                LibConstant.PACKAGE_KEY_JINGDONG_LOGIN_URL, "");
        String loginUrl;
        String successUrl;
        try {
            JSONObject jsonObject = new JSONObject(rawData);
            // Each field falls back on its own. For example, {"login_url":"x"} keeps "x" and uses
            // `SUCCESS_URL`.
            if (jsonObject.has("login_url")) {
                loginUrl = jsonObject.getString("login_url");
            } else {
                loginUrl = LOGIN_URL;
            }
            if (jsonObject.has("success_url")) {
                successUrl = jsonObject.getString("success_url");
            } else {
                successUrl = SUCCESS_URL;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loginUrl = LOGIN_URL;
            successUrl = SUCCESS_URL;
        }
        return new JingDongLoginData(loginUrl, successUrl);
    }

    /**
     * 获取请求间隔时间——seconds
     */
    public static long getRequestIntervalTime() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        // Value is in seconds. The default of 300 also applies when the text does not parse as a
        // long.
        String time = orangeConfig.getConfig(LibConstant.GROUP_POSTMAN, LibConstant.POI_SEARCH_INTERVAL_TIME, "300");
        long result;
        try {
            result = Long.parseLong(time);
        } catch (Exception e) {
            result = 300;
        }
        return result;
    }
}
