// Stand-in for the Weex render engine (Apache Weex, not served by Maven Central): a component that holds child components.
package com.taobao.weex.ui.component;

import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import java.util.ArrayList;
import java.util.List;

public class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    private final List<WXComponent> children = new ArrayList<>();

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public void addChild(WXComponent child) {
        children.add(child);
    }

    public List<WXComponent> getChildren() {
        return children;
    }
}
