// Stand-in for the SecurityGuard SDK (classic API): the input of a request signature.
package com.taobao.wireless.security.sdk;

import java.util.HashMap;
import java.util.Map;

public class SecurityGuardParamContext {

    public String appKey;

    /** The text to sign goes under "INPUT"; without it all entries are signed, sorted by key. */
    public Map<String, String> paramMap = new HashMap<String, String>();

    public int requestType;
}
