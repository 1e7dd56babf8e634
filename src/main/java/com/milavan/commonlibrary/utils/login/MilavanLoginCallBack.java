/*
 * Login callback helper built on SimpleLoginCallBack. It keeps a soft reference to the given
 * context and can open the login page directly.
 */
package com.milavan.commonlibrary.utils.login;

import android.content.Context;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.taobao.login4android.broadcast.LoginAction;

import java.lang.ref.SoftReference;

/**
 * @Desc 菜鸟登录回调辅助类
 * 
 */
public class MilavanLoginCallBack extends SimpleLoginCallBack {
    /**
     * 登录对象
     */
    private AliUserLogin aliUserLogin = null;
    /**
     * 上下文
     */
    private SoftReference<Context> softReferenceContext = null;

    public MilavanLoginCallBack(Context context) {
        if (context != null) {
            softReferenceContext = new SoftReference<Context>(context);
        }
    }

    @Override
    public void onFailed(LoginAction action) {
        super.onFailed(action);
    }

    /**
     * 手动打开登录页
     * 
     * @param context
     */
    public void openLoginPage(Context context) {
        // The AliUserLogin instance is created on first use and reused after that. Any Throwable
        // is caught and dropped, so a failure to open the page is silent to the caller.
        try {
            if (aliUserLogin == null) {
                aliUserLogin = new AliUserLogin();
            }
            aliUserLogin.openLoginPage(context);
        } catch (Throwable e) {
        }
    }
}
