/*
 * getString returns a resource string or the given default when there is no context or the
 * resource text is empty. addMtopMultiLangHeader puts the data provider's current locale into a
 * "cnmlang" request header, falling back to Chinese, so a missing locale sends "zh".
 */
package com.milavan.cnloginsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mtopsdk.mtop.intf.MtopBuilder;

public class MultiLanguageUtil {

    private static final String MTOP_LANG_HEADER_KEY = "cnmlang";

    public static String getString(Context context, int resId, String defaultText) {
        if (context == null) {
            return defaultText;
        }
        String text = context.getResources().getString(resId);
        if (TextUtils.isEmpty(text)) {
            return defaultText;
        } else {
            return text;
        }
    }

    public static void addMtopMultiLangHeader(MtopBuilder builder) {
        if (builder == null) {
            return;
        }

        Map<String, String> headers = new HashMap<>();
        Locale currentLocale = DataProviderFactory.getDataProvider().getCurrentLanguage();
        if (currentLocale == null) {
            currentLocale = Locale.CHINESE;
        }
        headers.put(MTOP_LANG_HEADER_KEY, currentLocale.toString());
        // Passes a new single-entry map, so this header is the only one this call supplies.
        builder.headers(headers);
    }
}
