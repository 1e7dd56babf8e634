// Stand-in for the Weex render engine (Apache Weex, not served by Maven Central): a component that owns one native host view.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import java.util.Map;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

public abstract class WXComponent<T extends View> {
    protected WXSDKInstance mInstance;
    protected T mHost;
    private final WXDomObject mDomObj;
    private final WXVContainer mParent;

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        mInstance = instance;
        mDomObj = dom;
        mParent = parent;
    }

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        this(instance, dom, parent);
    }

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        this(instance, dom, parent);
    }

    /** Builds the host view: initView, which by default takes initComponentHostView's view, then onCreate. */
    public final void createView() {
        initView();
        onCreate();
    }

    protected void initView() {
        mHost = initComponentHostView(getContext());
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    protected void onCreate() {
    }

    /** A template property; returns whether it was taken. */
    protected boolean setProperty(String key, Object param) {
        return false;
    }

    /** Sends an event from this component to the page (see WXSDKInstance.getFiredEvents). */
    public void fireEvent(String type, Map<String, Object> params) {
        if (mInstance != null) {
            mInstance.fireEvent(mDomObj == null ? null : mDomObj.getRef(), type, params);
        }
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public void onActivityDestroy() {
    }

    public T getHostView() {
        return mHost;
    }

    public Context getContext() {
        return mInstance == null ? null : mInstance.getContext();
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public WXDomObject getDomObject() {
        return mDomObj;
    }

    public WXVContainer getParent() {
        return mParent;
    }
}
