// Stand-in for the Weex render engine (Apache Weex, not served by Maven Central): how a page is laid out while rendering.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC,
    APPEND_ONCE
}
