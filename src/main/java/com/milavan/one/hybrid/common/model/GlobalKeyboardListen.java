package com.milavan.one.hybrid.common.model;

/**
 * A listen for every key, down and up.
 */
public class GlobalKeyboardListen extends KeyboardListen {

    @Override
    public String getKey() {
        return "global";
    }

    @Override
    public boolean matches(int eventKeyCode, int eventAction) {
        return true;
    }
}
