// Stand-in for the Weex render engine (Apache Weex, not served by Maven Central): base of a script-callable module, bound to its page instance.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
