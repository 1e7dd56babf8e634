/*
 * Navigation hooks for the login flow. They open the login page, native or H5 registration pages,
 * and web view pages, and return to login once registration finishes. A web view page can be
 * opened from a UrlParam, or from a URL and title together with auto-login parameters.
 */
package com.milavan.cnlogin.base.service.login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.milavan.cnlogin.base.constants.RegisterType;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;

/**
 * 负责logincore的部分页面跳转
 */
public interface NavigatorService {
    /**
     * Besides the context, it receives a logout reason string and a Bundle of extras.
     */
    void openLoginPage(Context context,String logoutReason, Bundle extrasIntent);

    /**
     * 跳转到注册页面
     * @param regTypeEnum 注册类型
     */
    void openRegisterPage(Context context,@Nullable RegisterType regTypeEnum);

    /**
     * 打开H5注册页面
     * @param navtitle 页面标题
     * @param jsURL H5注册页面地址
     */
    void openRegWebViewPage(Context cxt, String navtitle, String jsURL);

    /**
     * 处理从cnlogin注册完成后到登录页面
     * @param fromContext 注册页面
     * @param webViewClickedUrl h5中点击的url地址
     */
    void registerSuccessToLogin(Context fromContext,String webViewClickedUrl);

    /**
     * 跳转到webviewActivity
     */
    void openWebViewPage(Context context,UrlParam urlParam);
    /**
     * 跳转到webview页面
     */
    void navToWebViewPage(final String webViewUrl, final String webViewTitle, final LoginParam needAutoLogin, final LoginReturnData autoLoginParam);
    /**
     * 跳转到webview页面
     */
    void navToWebViewPage(final String webViewUrl, UrlParam urlParam);
}
