// Stand-in for the Nebula (mPaaS) H5 container, which no registry serves: a handler of page calls.
package com.alipay.mobile.h5container.api;

public interface H5Plugin {
    /** Returns true when this plugin took the call. */
    boolean handleEvent(H5Event event, H5BridgeContext context);
}
