package com.milavan.cnlogin.base.service.security.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * What a request signature is made over: app key, the request's parameters and its type.
 */
public class CNSecurityGuardParam {
    public String appKey;
    public Map<String, String> paramMap = new HashMap<>();
    public int requestType;
}
