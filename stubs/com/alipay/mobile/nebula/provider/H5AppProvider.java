// Stand-in for the Nebula (mPaaS) H5 container, which no registry serves: the provider of app packages for offline pages.
package com.alipay.mobile.nebula.provider;

public interface H5AppProvider {
    void setReq();
}
