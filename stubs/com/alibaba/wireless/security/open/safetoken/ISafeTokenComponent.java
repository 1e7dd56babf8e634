// Stand-in for the SecurityGuard SDK (open API): stored tokens that sign data.
package com.alibaba.wireless.security.open.safetoken;

public interface ISafeTokenComponent {

    boolean saveToken(String key, String token, String type, int authCode);

    void removeToken(String key);

    /** HMAC-SHA1 hex of content keyed by the stored token, or null when no token is stored. */
    String signWithToken(String key, byte[] content, int authCode);
}
