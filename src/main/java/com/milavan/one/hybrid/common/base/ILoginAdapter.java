package com.milavan.one.hybrid.common.base;

import android.app.Activity;

/**
 * The app's login, handed to {@code WeexSDKManager.setLoginAdapter} for the login module.
 */
public interface ILoginAdapter {
    boolean isLogin();

    void doLogin(Activity activity, IHybridCallback callback);

    void doForceLogin(Activity activity, IHybridCallback callback);

    void doLogout(Activity activity, IHybridCallback callback);
}
