// Stand-in for the Weex render engine (Apache Weex, not served by Maven Central): the callback a script passes to a module method.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
