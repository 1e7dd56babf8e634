// Stand-in for the SecurityGuard SDK (open API): the security body sent with sensitive requests.
package com.alibaba.wireless.security.open.securitybody;

import java.util.HashMap;

public interface ISecurityBodyComponent {

    String getSecurityBodyDataEx(String body, String key, String secLevel, HashMap<String, String> extra, int authCode, int outSize);
}
