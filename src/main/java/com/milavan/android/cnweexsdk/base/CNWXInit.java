package com.milavan.android.cnweexsdk.base;

import android.app.Application;

import com.taobao.weex.WXSDKEngine;

/**
 * Starts the Weex engine for the application once; later calls find it running and do nothing.
 */
public class CNWXInit {

    public static void initWeex(Application application) {
        if (!WXSDKEngine.isInitialized()) {
            WXSDKEngine.initialize(application);
        }
    }
}
