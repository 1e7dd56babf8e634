/*
 * Lets login code inspect and control the web view page behind a Context. It reports whether the
 * context is a web view page, finishes that page, and shows or hides its title bar.
 */
package com.milavan.cnlogin.base.service.login;

import android.content.Context;

public interface UIService {

    /**
     * 判断context是否为webview页面
     */
    boolean isWebViewActivity(Context context);

    /**
     * 关闭webview页面
     */
    boolean finishWebViewActivity(Context context);

    /**
     * 根据context改变webview标题栏的显示或者不显示
     * @param isVisible true 显示
     */
    void setWebViewTitleBarVisibility(Context context, boolean isVisible);
}
