/*
 * Lazily creates one process-wide instance and signs a parameter map for an app key through
 * SecurityStorageAdapter.
 */
package com.milavan.cnlogin.base.service.security;

import android.content.Context;

import com.milavan.cnlogin.base.service.security.entity.CNSecurityGuardParam;

import java.util.Map;

/**
 * Signs what the logged-in app hands another app in an SSO login.
 */
public class SSOSecurityService {

    private static SSOSecurityService instance;

    private SSOSecurityService() {
    }

    public static synchronized SSOSecurityService getInstace(Context context) {
        if (instance == null) {
            instance = new SSOSecurityService();
        }
        return instance;
    }

    /**
     * Copies the map into a fresh signing param with requestType left at 0. Null params sign an
     * empty map, and the caller's map itself is not kept.
     */
    public String sign(String appKey, Map<String, String> params) {
        CNSecurityGuardParam param = new CNSecurityGuardParam();
        param.appKey = appKey;
        if (params != null) {
            param.paramMap.putAll(params);
        }
        return SecurityStorageAdapter.signRequest(param, appKey);
    }
}
