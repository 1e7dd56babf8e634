package com.milavan.cnlogin.biz.common.util;

import android.text.TextUtils;

/**
 * Text shown on the login screens.
 */
public class StringUtil {

    /**
     * Hides the middle of an account: 13812345678 becomes 138****5678, an e-mail keeps its first
     * character and its domain; texts of up to two characters are returned as they are.
     */
    public static String dataMasking(String account) {
        if (TextUtils.isEmpty(account) || account.length() <= 2) {
            return account;
        }
        int at = account.indexOf('@');
        if (at > 0) {
            return account.charAt(0) + "****" + account.substring(at);
        }
        if (account.length() >= 7) {
            return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
        }
        return account.charAt(0) + "****" + account.charAt(account.length() - 1);
    }
}
