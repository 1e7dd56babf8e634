/*
 * Translates the app's CNEnv into the login library's LoginEnvType: ONLINE and PRE map directly
 * and DAILY maps to DEV.
 */
package com.milavan.cnlogin.biz.init.util;

import android.support.annotation.NonNull;

import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.base.service.session.login4android.constants.LoginEnvType;
import com.milavan.cnlogin.base.utils.log.LogAdapter;

public class EnvUtil {
    private static final String TAG = "EnvUtil";

    @NonNull
    public static LoginEnvType getHavanaLoginEnv(@NonNull CNEnv appEnv){
        switch (appEnv){
            case ONLINE:
                return LoginEnvType.ONLINE;
            case PRE:
                return LoginEnvType.PRE;
            case DAILY:
                return LoginEnvType.DEV;
        }
        // Any other constant falls out of the switch, is logged as an error and treated as ONLINE.
        LogAdapter.e(TAG, "getHavanaLoginEnv Error!");
        return LoginEnvType.ONLINE;
    }
}
