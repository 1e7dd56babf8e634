// Stand-in for the Weex render engine (Apache Weex, not served by Maven Central): the checked exception of registration.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
