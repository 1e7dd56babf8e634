/*
 * Builds colored spannable text by marking every regular-expression match in a string; the first
 * overload uses red and one pattern, and the second applies several patterns in turn with one
 * given color.
 */
package com.milavan.commonlibrary.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WXStringUtil {
    public static SpannableStringBuilder highlight(String text, String regEx) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(text);
        while (m.find()) {
            ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
            // Spans cover each match: "a1b22" with "\\d+" colors ranges 1–2 and 3–5; exclusive
            // edges keep text inserted next to a match uncolored.
            ssb.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }

    /**
     * 用指定颜色高亮多个正则匹配的内容
     */
    public static SpannableStringBuilder highlight(String text, String[] regEx, int color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        for (int i = 0; i < regEx.length; i++) {
            Pattern p = Pattern.compile(regEx[i]);
            Matcher m = p.matcher(text);
            while (m.find()) {
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                // Later patterns add spans over earlier ones where matches overlap; all of them
                // use the same color.
                ssb.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }
}
