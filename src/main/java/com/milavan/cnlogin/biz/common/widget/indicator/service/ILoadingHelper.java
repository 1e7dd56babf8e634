package com.milavan.cnlogin.biz.common.widget.indicator.service;

import android.view.View;

/**
 * description:
 * loading 管理
 */
public interface ILoadingHelper {

    /**
     * 自定义划的加载动画
     * @return 加载布局的layoutId
     */
    int getLoadingViewRes();

    /**
     * 初始化加载view
     * @param view
     */
    void initView(View view);

    /**
     * show
     */
    void show();

    /**
     * hide
     */
    void hide();

    /**
     * set hintMsg
     * @param hintMsg
     */
    void setHintMsg(String hintMsg);
}
