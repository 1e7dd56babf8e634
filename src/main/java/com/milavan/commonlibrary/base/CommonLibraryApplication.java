/*
 * Application base that stores itself in static fields in onCreate. After that, the context, the
 * application and instance() can be used anywhere, while instance() throws before it. initWeex
 * sets up Weex with this application and registers WXEditView as the cnedit component; a
 * registration failure is only printed.
 */
package com.milavan.commonlibrary.base;

import android.app.Application;
import android.content.Context;

import com.milavan.android.cnweexsdk.base.CNWXInit;
import com.milavan.commonlibrary.weex.components.WXEditView;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public abstract class CommonLibraryApplication extends Application {
    public static Context applicationContext;
    public static Application application;
    private static CommonLibraryApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationContext = getApplicationContext();
        application = this;
    }

    private void initWeex() {
        CNWXInit.initWeex(application);
        try {
            WXSDKEngine.registerComponent("cnedit", WXEditView.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注意，只有在Application启动之后才能执行
     *
     * @return
     */
    public static CommonLibraryApplication instance() {
        if (instance == null) {
            throw new RuntimeException("Application is not initialized");
        }
        return instance;
    }
}
