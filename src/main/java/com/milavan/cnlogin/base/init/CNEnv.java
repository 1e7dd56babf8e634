package com.milavan.cnlogin.base.init;

/**
 * Server environment the SDK talks to; the index picks the app key in the secure store.
 */
public enum CNEnv {
    ONLINE(0), PRE(1), DAILY(2);

    private final int index;

    CNEnv(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
