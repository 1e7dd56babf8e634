/*
 * Supplies views to the H5 container: only createTitleView builds a view, a CourierH5TitleView
 * carrying the showTitleBar flag given at construction, while every other factory method returns
 * null.
 */
package com.milavan.one.hybrid.common.view;

import android.content.Context;
import android.view.ViewGroup;

import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5ToolBarView;
import com.alipay.mobile.nebula.view.H5ToolMenuView;
import com.alipay.mobile.nebula.view.H5WebContentView;

/**
 * 控件管理
 *
 */
public class CourierH5View implements H5ViewProvider {
    /**
     * Passed unchanged to each title view created; "no", in any letter case, hides the title
     * content.
     */
    private String showTitleBar;

    public CourierH5View(String showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    @Override
    public H5PullHeaderView createPullHeaderView(Context context, ViewGroup container) {
        // Returns null here and in the other non-title factories, so no custom view is supplied
        // for them.
        return null;
    }

    @Override
    public H5WebContentView createWebContentView(Context context) {
        return null;
    }

    @Override
    public H5TitleView createTitleView(Context context) {
        return new CourierH5TitleView(context, showTitleBar);
    }

    @Override
    public H5NavMenuView createNavMenu() {
        return null;
    }

    @Override
    public H5ToolBarView createToolView(Context context) {
        return null;
    }

    @Override
    public H5ToolMenuView createToolMenuView() {
        return null;
    }
}
