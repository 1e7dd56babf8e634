// Stand-in for the Weex render engine (Apache Weex, not served by Maven Central): the input component, hosting a WXEditText.
package com.taobao.weex.ui.component;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.view.WXEditText;

public class WXInput extends WXComponent<WXEditText> {

    public WXInput(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected WXEditText initComponentHostView(Context context) {
        return new WXEditText(context);
    }
}
