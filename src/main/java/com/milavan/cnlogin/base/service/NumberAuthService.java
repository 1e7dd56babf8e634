/*
 * Gets a token and a masked phone number from the device SIM. init takes a SimConfig, preFetch
 * preloads, checkAuth reports whether the feature is supported, and enableSimAuth and openPage act
 * on an Intent. Token and mask results come back through callbacks, NumAuthTokenCallback and
 * CommonDataCallback, rather than as return values.
 */
package com.milavan.cnlogin.base.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.milavan.cnlogin.base.basic.CommonDataCallback;
import com.milavan.cnlogin.base.service.sim.NumAuthTokenCallback;
import com.milavan.cnlogin.base.service.sim.SimConfig;

import java.util.Map;

public interface NumberAuthService {

    /**
     * “认证”预加载
     */
    void preFetch();

    /**
     * “取号并换掩码”服务
     */
    void getSimToken(String scene, NumAuthTokenCallback cb);

    /**
     * 是否支持取号并换掩码功能
     */
    boolean checkAuth();

    /**
     * 初始化业务自定义参数和配置项
     */
    void init(@NonNull SimConfig params);

    /**
     * Declared non-null, so callers do not need a null check.
     */
    @NonNull
    Map<String, String> getAuthInfoMap();

    /**
     * “换protocol的掩码”服务
     */
    void getSimMaskPhone(int timeOut, String scene, CommonDataCallback cb);

    /**
     * 是否使用超级认证
     */
    boolean enableSimAuth(Intent intent);

    void openPage(Context context, Intent intent, String scene);

}
