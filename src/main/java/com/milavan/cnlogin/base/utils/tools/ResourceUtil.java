/*
 * Resolves strings, colors, drawables and a locale string through the application Context from
 * DataProviderFactory's data provider, so callers need no Context of their own.
 */
package com.milavan.cnlogin.base.utils.tools;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;

public class ResourceUtil {

    public static Resources getResource() {
        return DataProviderFactory.getDataProvider().getApplicationContext().getResources();
    }

    /**
     * 获取资源字符串
     */
    public static String getString(@StringRes int resId, Object... formatArgs) {

        // Format arguments are applied in String.format style; with none, the plain resource
        // string is returned.
        return getResource().getString(resId, formatArgs);
    }

    /**
     * 获取资源颜色
     */
    public static int getColor(@ColorRes int resId) {

        // This is the single-argument Resources form, which resolves the color without a theme;
        // getDrawable below works the same way.
        return getResource().getColor(resId);
    }

    /**
     * 获取资源图片
     */
    public static Drawable getDrawable(@DrawableRes int resId) {

        return getResource().getDrawable(resId);
    }

    public static String getLocaleStr() {

        // Locale.toString gives forms such as "zh_CN".
        return DataProviderFactory.getDataProvider().getLocale().toString();
    }

}
