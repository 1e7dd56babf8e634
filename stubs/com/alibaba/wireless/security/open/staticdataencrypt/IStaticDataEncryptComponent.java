// Stand-in for the SecurityGuard SDK (open API): encryption under a named key.
package com.alibaba.wireless.security.open.staticdataencrypt;

public interface IStaticDataEncryptComponent {

    /** Base64 text of data encrypted under the key named key (for this mode). */
    String staticSafeEncrypt(int mode, String key, String data, String authCode);

    /** The plain text, or null when data was not encrypted under this key and mode. */
    String staticSafeDecrypt(int mode, String key, String data, String authCode);
}
