/*
 * Runs startup once. An atomic flag guards it: it passes the application context from
 * DataProviderFactory to Debuggable, then loads four module initializers by class name in a fixed
 * order. initModule builds each one by reflection and returns that module's init result, but init
 * ignores these results and always returns true. A missing or incompatible module is logged and
 * skipped, so the modules after it still run.
 */
package com.milavan.cnlogin.base.init;

import android.support.annotation.Keep;
import android.util.Log;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.utils.log.LogAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 初始化基础模块，并按类名反射加载各个子模块的初始化器
 */

@Keep
public class LoginInitBase {
    private static final String TAG = "LoginInit_Base";
    private static AtomicBoolean INITED = new AtomicBoolean(false);

    public static boolean init() {
        Log.e(TAG, "CnLoginBase init start.");
        // compareAndSet lets only the first caller run the sequence, even across threads. Later
        // calls only log and still return true. The flag stays set if a step throws, so init is
        // never retried.
        if (INITED.compareAndSet(false, true)) {
            initBaseModule(); // 初始化基础模块
            initModule(InitConstant.MODULE_INIT_EXT);
            initModule(InitConstant.MODULE_INIT_BIZ_COMMON);
            initModule(InitConstant.MODULE_INIT_BIND);
            initModule(InitConstant.MODULE_INIT_BIZ);

            LogAdapter.i(TAG, "init-over");
        } else {
            LogAdapter.e(TAG, "duplicate init");
        }
        return true;
    }

    private static boolean initBaseModule() {
        // Throws IllegalStateException if no data provider has been set. The exception leaves init
        // with the flag already set.
        Debuggable.init(DataProviderFactory.getDataProvider().getApplicationContext());
        return true;
    }

    private static boolean initModule(String sdkInitClassFullPath) {
        LogAdapter.i(TAG, "Init module [" + sdkInitClassFullPath + "]");
        try {
            Class clazz = Class.forName(sdkInitClassFullPath);
            if (null != clazz) {
                if (IModuleInit.class.isAssignableFrom(clazz)) {
                    // newInstance needs an accessible no-argument constructor. If creation fails,
                    // the Exception handler below logs the error and initModule returns false.
                    IModuleInit loginModuleInit = (IModuleInit) clazz.newInstance();
                    // Errors such as the NoClassDefFoundError that IModuleInit.init declares are
                    // not caught by the Exception handler, so they propagate out of init.
                    return loginModuleInit.init();
                } else {
                    LogAdapter.e(TAG, "FAILED:" + sdkInitClassFullPath + "] not isAssignableFrom IModuleInit.");
                }
            } else {
                LogAdapter.e(TAG, "FAILED:" + sdkInitClassFullPath + "] not found.");
            }
        } catch (ClassNotFoundException e) {
            LogAdapter.e(TAG, "Module init failed. Reason: [" + sdkInitClassFullPath + "] not found.");
            e.printStackTrace();
        } catch (Exception e) {
            LogAdapter.e(TAG, "Module init failed. Reason: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return false;
    }
}
