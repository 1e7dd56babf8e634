package com.milavan.cnloginsdk.config;

/** The server environment the old login SDK works against. */
public enum CNEvnEnum {
    ONLINE(0), PREPARE(1), DAILY(2);

    private final int idx;

    CNEvnEnum(int idx) {
        this.idx = idx;
    }

    public int getIdx() {
        return idx;
    }
}
