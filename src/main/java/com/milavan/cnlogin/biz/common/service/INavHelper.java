package com.milavan.cnlogin.biz.common.service;

import android.content.Context;

/**
 * 输出逻辑接口
 */
public interface INavHelper {

    /**
     * 输出到本地路由
     *
     * @param context
     * @param url     输出路由，可以是普通路由
     */
    void navTo(Context context, String url);

    /**
     * 输出到本地路由
     *
     * @param context
     * @param requestCode
     * @param url         输出路由，可以是普通路由
     */
    void navTo(Context context, int requestCode, String url);
}
