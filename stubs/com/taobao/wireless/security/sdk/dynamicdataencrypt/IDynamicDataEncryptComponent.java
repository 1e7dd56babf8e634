// Stand-in for the SecurityGuard SDK (classic API): encryption under the app's dynamic key.
package com.taobao.wireless.security.sdk.dynamicdataencrypt;

public interface IDynamicDataEncryptComponent {

    String dynamicEncryptDDp(String data);

    /** The plain text, or null when data was not made by dynamicEncryptDDp. */
    String dynamicDecrypt(String data);

    /** The plain text, or null when data was not made by dynamicEncryptDDp. */
    String dynamicDecryptDDp(String data);
}
