/*
 * Frame layout that hosts the loading indicator supplied by the configured ILoadingHelper. Every
 * constructor inflates the helper's layout, lets the helper bind its views, and adds the result as
 * the only child. Visibility changes and hint text are forwarded to the helper, so showing the
 * view starts its animation and hiding it stops it.
 */
package com.milavan.cnlogin.biz.common.widget.indicator.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.milavan.cnlogin.biz.common.config.CnUserLogin;
import com.milavan.cnlogin.biz.common.widget.indicator.service.ILoadingHelper;

/**
 * description:
 * 加载动画
 * 可以使用 添加 动画扩展
 */
public class LoadingView extends FrameLayout {
    @Nullable
    private ILoadingHelper loadingHelper;

    public LoadingView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        loadingHelper = CnUserLogin.getInstance().mAppreanceExtentions.getLoadingHelper();
        // The layout is inflated with no parent and added afterward. getLoadingHelper must not
        // return null, since the result is used directly here.
        final View view = inflate(context, loadingHelper.getLoadingViewRes(), null);
        loadingHelper.initView(view);
        addView(view);
    }

    /**
     * 设置可见属性
     *
     * @param visibility 可见属性
     */
    @Override
    public void setVisibility(int visibility) {
        // Any value other than VISIBLE, whether INVISIBLE or GONE, calls hide; the helper is told
        // before the frame itself changes.
        if (visibility == View.VISIBLE && loadingHelper != null) {
            loadingHelper.show();
        } else if (loadingHelper != null) {
            loadingHelper.hide();
        }
        super.setVisibility(visibility);
    }

    /***
     * 设置加载中的信息
     * @param hintMsg hintMsg
     */
    public void setHintMsg(@NonNull String hintMsg) {
        if (loadingHelper != null) {
            loadingHelper.setHintMsg(hintMsg);
        }
    }


}
