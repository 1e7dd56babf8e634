/*
 * Adapts the H5 container's default title bar: its content background is cleared and painted
 * white, the blue theme is applied, the divider background is removed, and the title content is
 * hidden when the flag is "no".
 */
package com.milavan.one.hybrid.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.alipay.mobile.h5container.api.H5TitleBar;

/**
 * 使用H5框架默认H5TitleBar,修改title bar背景颜色
 *
 */

public class CourierH5TitleView extends H5TitleBar {

    /**
     * 修改titleBar为白色主题
     *
     * @param context
     * @param showTitleBar "no" hides the title content
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public CourierH5TitleView(Context context, String showTitleBar) {
        super(context);

        // setBackground exists only from JELLY_BEAN, so older versions clear the background
        // through setBackgroundDrawable before painting it white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contengBgView.setBackground(null);
            contengBgView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            contengBgView.setBackgroundDrawable(null);
            contengBgView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        /**
         * 修改为蓝色主题
         */
        switchToBlueTheme();
        vDivider.setBackground(null);

        // The literal-first, case-insensitive comparison means null or any other value keeps the
        // content visible.
        if ("no".equalsIgnoreCase(showTitleBar)) {
            contentView.setVisibility(View.GONE);
        }
    }
}
