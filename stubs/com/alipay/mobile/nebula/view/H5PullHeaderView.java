// Stand-in for the Nebula (mPaaS) H5 container, which no registry serves: one of the page's own views, which a view provider may replace.
package com.alipay.mobile.nebula.view;

public interface H5PullHeaderView {
}
