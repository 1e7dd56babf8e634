package com.milavan.cnlogin.biz.common.model;

import java.util.HashMap;
import java.util.Map;

/**
 * What the logged-in app hands a quick app in an SSO login, and the signature over it.
 */
public class SSOMasterParam {
    public String appKey;
    public String ssoToken;
    public long t;
    public String userId;
    public String ssoVersion;
    public String sign;

    /**
     * The signed values by name (the signature itself is not among them).
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("appKey", appKey);
        map.put("ssoToken", ssoToken);
        map.put("t", String.valueOf(t));
        map.put("userId", userId);
        map.put("ssoVersion", ssoVersion);
        return map;
    }
}
