package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.manager;

import android.app.Activity;

import com.milavan.cnlogin.biz.session.model.SessionInfo;

/**
 * 登录后处理接口
 */
public interface LoginPostHandlerSpi {

    /**
     * 是否使用此处理器处理
     *
     * @param sessionInfo 会话信息
     * @return 是
     */
    boolean needHandler(SessionInfo sessionInfo);

    /**
     *
     * @param activity 当前activity
     * @param callback 回调
     */
    void handler(Activity activity, LoginPostHandlerSpiCallback callback);
}
