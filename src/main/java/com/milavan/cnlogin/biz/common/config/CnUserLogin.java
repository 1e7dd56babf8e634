/*
 * Process-wide singleton holding login-module settings: the appearance extensions object, a static
 * pre-login filter and an optional custom WebView class. It also has helpers that wipe the
 * module's SharedPreferences files. getInstance lazily creates the single instance, and callers
 * then set or read values on it.
 */
package com.milavan.cnlogin.biz.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.biz.common.filter.PreOpenLoginPageFilter;
import com.milavan.cnlogin.biz.common.filter.PreSdkLoginFilter;
import com.milavan.cnlogin.biz.login.constant.LoginConstant;

public class CnUserLogin {
    /**
     * volatile makes double-checked locking in getInstance correct: other threads never see a
     * partly built instance.
     */
    private static volatile CnUserLogin cnUserLogin;

    public static PreSdkLoginFilter mPreSdkLoginFilter;
    @NonNull
    public LoginAppearanceExtensions mAppreanceExtentions;
    private PreOpenLoginPageFilter mPreOpenLoginPageFiler;

    private Class<?> mWebViewProxyClass;

    private CnUserLogin() {
        mAppreanceExtentions = new LoginAppearanceExtensions();
    }

    public static CnUserLogin getInstance() {
        if (cnUserLogin == null) {
            synchronized (CnUserLogin.class) {
                if (cnUserLogin == null) {
                    cnUserLogin = new CnUserLogin();
                }
            }
        }
        return cnUserLogin;
    }

    /**
     * 接入支持登陆外观扩展
     */
    public void setLoginAppreanceExtions(LoginAppearanceExtensions extensions) {
        // A null argument is ignored, so mAppreanceExtentions keeps its previous object and stays
        // non-null as annotated.
        if (extensions != null) {
            this.mAppreanceExtentions = extensions;
        }
    }

    /**
     * Empties every key in the named preference file with an asynchronous apply; any failure, such
     * as a null context, is printed and swallowed rather than thrown.
     */
    public void clearCacheData(String prefName) {
        try {
            SharedPreferences sp = DataProviderFactory.getDataProvider().getApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
            if (null != sp) {
                sp.edit().clear().apply();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理登录模块缓存的数据
     */
    public void cleanCache() {
        // Clears both the main login file and the history file.
        clearCacheData(LoginConstant.FILE_NAME);
        clearCacheData(LoginConstant.FILE_NAME_HISTORY);
    }

    public void setCustomWebViewClass(Class<?> customWebViewClass) {
        mWebViewProxyClass = customWebViewClass;
    }

    public Class<?> getCustomWebViewClass() {
        return mWebViewProxyClass;
    }
}
