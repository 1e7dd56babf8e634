/*
 * Writes a language cookie, formatted as key=value, for the fixed domain through the WebView
 * cookie manager. Web content loaded later can then read the chosen language.
 */
package com.milavan.cnlogin.biz.common.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.CookieManager;

/**
 * cookie 管理工具类
 */
public class CookieUtil {

    private static final String COOKIE_CONNECTOR_CHAR = "=";
    private static final String MULTI_LANGUAGE_KEY = "cn_account_lang";
    private static final String MILAVAN_DOMAIN = ".milavan.com";

    /**
     * 注入多语言的cookie设置
     * @param lang 传递的阿里的语言标
     */
    public static void injectMultiLanguageCookie(@NonNull String lang){
        // Null or empty input sets nothing and leaves any stored language cookie in place.
        if(TextUtils.isEmpty(lang)){
            return;
        }

        StringBuilder cookie = new StringBuilder();
        cookie.append(MULTI_LANGUAGE_KEY)
                .append(COOKIE_CONNECTOR_CHAR)
                .append(lang);

        if(CookieManager.getInstance() != null){
            CookieManager.getInstance().setCookie(MILAVAN_DOMAIN, cookie.toString());
        }
    }
}
