// Stand-in for the Weex render engine (Apache Weex, not served by Maven Central): one page instance bound to a context.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
