// Stand-in for the Nebula (mPaaS) H5 container, which no registry serves: makes a page's views; null keeps the container's own.
package com.alipay.mobile.nebula.provider;

import android.content.Context;
import android.view.ViewGroup;

import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5ToolBarView;
import com.alipay.mobile.nebula.view.H5ToolMenuView;
import com.alipay.mobile.nebula.view.H5WebContentView;

public interface H5ViewProvider {
    H5PullHeaderView createPullHeaderView(Context context, ViewGroup container);

    H5WebContentView createWebContentView(Context context);

    H5TitleView createTitleView(Context context);

    H5NavMenuView createNavMenu();

    H5ToolBarView createToolView(Context context);

    H5ToolMenuView createToolMenuView();
}
