// Stand-in for the member (OAuth/UCC) login SDK: its entry point. Init answers success; the services it hands out are the stand-ins beside it.
package com.ali.user.open.core;

import android.content.Context;

import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.Environment;
import com.ali.user.open.oauth.OauthService;
import com.ali.user.open.tbauth.TbAuthService;
import com.ali.user.open.ucc.UccService;

import java.util.HashMap;
import java.util.Map;

public class AliMemberSDK {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<Class<?>, Object>();
    private static Environment environment = Environment.ONLINE;
    private static String site;

    static {
        SERVICES.put(OauthService.class, new OauthService());
        SERVICES.put(UccService.class, new UccService());
        SERVICES.put(TbAuthService.class, new TbAuthService());
    }

    public static void setEnvironment(Environment env) {
        environment = env;
    }

    public static Environment getEnvironment() {
        return environment;
    }

    public static void init(Context context, String siteName, InitResultCallback callback) {
        site = siteName;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static String getSite() {
        return site;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceClass) {
        return (T) SERVICES.get(serviceClass);
    }
}
