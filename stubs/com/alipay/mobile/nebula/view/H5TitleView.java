// Stand-in for the Nebula (mPaaS) H5 container, which no registry serves: a page's title bar.
package com.alipay.mobile.nebula.view;

import android.view.View;

public interface H5TitleView {
    View getContentView();
}
