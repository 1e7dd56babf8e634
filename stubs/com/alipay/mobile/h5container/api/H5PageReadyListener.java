// Stand-in for the Nebula (mPaaS) H5 container, which no registry serves: told when a page made asynchronously is ready.
package com.alipay.mobile.h5container.api;

public interface H5PageReadyListener {
    void getH5Page(H5Page h5Page);
}
