/*
 * Fixed setup values: the site, the environment, the application context, the app key and several
 * device and instance identifier strings. All are declared non-null except the custom site string,
 * which may be null, and the app key, which has no annotation.
 */
package com.milavan.cnlogin.base.biz.dataprovider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.base.init.CNSite;

public interface ConfigProvider {

    @NonNull
    CNSite getSite();

    @NonNull
    String getDeviceId();

    @NonNull
    String getTTid();

    @NonNull
    String getUtdid();

    @NonNull
    String getEaDeviceId();

    @NonNull
    String getRpcInstanceId();

    @Nullable
    String getCustomUccSite();

    @NonNull
    CNEnv getEnv();

    @NonNull
    Context getApplicationContext();

    String getAppkey();
}
