// Stand-in for the SecurityGuard SDK (classic API): the security body sent with sensitive requests.
package com.taobao.wireless.security.sdk.securitybody;

public interface ISecurityBodyComponent {

    String getSecurityBodyData(String body, String key);
}
