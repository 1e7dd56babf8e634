/*
 * Every call reads its value anew, nothing is cached. getAppKey goes through getStage, and
 * getStage reads the saved environment flag each time. So once a new flag is saved, both return
 * values for that environment on their next call.
 */
package com.milavan.netcom.core;

import android.content.Context;

import com.milavan.commonlibrary.base.CommonLibraryApplication;
import com.milavan.commonlibrary.base.Stage;
import com.milavan.netcom.utils.AppUtils;
import com.milavan.netcom.utils.SharedPreUtils;
import com.milavan.station.netcom.R;

/**
 * 应用级的上下文与环境信息：上下文取自应用启动时保存的Application，环境取自调试页保存的环境标识，没有保存时取R.string.stage_online_zh。
 */
public class ContextUtil {

    public static Context getContext() {
        return CommonLibraryApplication.applicationContext;
    }

    public static Stage getStage() {
        String envFlag = SharedPreUtils.getInstance(getContext()).getEnvFlag();
        // A null flag falls back to the string resource R.string.stage_online_zh, and the
        // resulting text is what Stage.get maps to a stage.
        return Stage.get(envFlag != null ? envFlag : getContext().getString(R.string.stage_online_zh));
    }

    public static String getAppKey() {
        // Passes the stage as well as the application, so each environment can have its own key.
        return AppUtils.getAppkey(getStage(), CommonLibraryApplication.application);
    }

    public static String getAppVersion() {
        return AppUtils.getAppVerName(getContext());
    }

    public static String getTtid() {
        return AppUtils.getTTID(getContext());
    }
}
