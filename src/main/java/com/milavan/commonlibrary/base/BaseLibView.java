package com.milavan.commonlibrary.base;

/**
 * IView 所有Fragment与Activity的核心接口，主要用于提供页面信息，页面状态的展示
 */
public interface BaseLibView {

    void showToast(String message);

    /**
     * 显示吐丝(使用Toast)
     *
     * @param resId
     */
    void showToast(int resId);

    /**
     * 显示进度条遮罩
     *
     * @param showProgress
     */
    void showProgressMask(boolean showProgress);
}
