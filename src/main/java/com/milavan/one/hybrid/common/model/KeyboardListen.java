package com.milavan.one.hybrid.common.model;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.milavan.one.hybrid.common.base.BaseHybridModel;
import com.taobao.weex.bridge.JSCallback;

/**
 * A page's wish to hear one key: the key code and the action (a negative action means both down
 * and up). Listens are kept by {@link #getKey()}, so a second one for the same key and action
 * replaces the first. The callback that gets the events is the Weex one or the H5 one.
 */
public class KeyboardListen extends BaseHybridModel {

    public int action = -1;
    public int keyCode = -1;
    public transient JSCallback jsCallback;
    public transient H5BridgeContext h5Callback;

    public KeyboardListen() {
    }

    public KeyboardListen(int action, int keyCode) {
        this.action = action;
        this.keyCode = keyCode;
    }

    public String getKey() {
        return keyCode + "_" + action;
    }

    /** Whether a key event with this code and action is one this listen wants. */
    public boolean matches(int eventKeyCode, int eventAction) {
        return keyCode == eventKeyCode && (action < 0 || action == eventAction);
    }
}
