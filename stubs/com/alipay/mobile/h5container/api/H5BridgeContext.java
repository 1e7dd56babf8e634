// Stand-in for the Nebula (mPaaS) H5 container, which no registry serves: hands a call's result back to the page.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5BridgeContext {
    /** Sends the result and closes the page callback. */
    boolean sendBridgeResult(JSONObject result);

    /** Sends a result and keeps the page callback open for more. */
    boolean sendBridgeResultWithCallbackKept(JSONObject result);
}
