/*
 * Immutable pair of indexes, one for the app key and one for the daily app key.
 */
package com.milavan.cnlogin.bind.entity;

public class AuthInitInfo {
    private final int appKeyIndex;
    private final int dailyAppKeyIndex;

    /**
     * The default constructor fixes the indexes at 0 and 2; other values need the two-argument
     * constructor.
     */
    public AuthInitInfo(){
        appKeyIndex = 0;
        dailyAppKeyIndex = 2;
    }

    public AuthInitInfo(int appKeyIndex, int dailyAppKeyIndex) {
        this.appKeyIndex = appKeyIndex;
        this.dailyAppKeyIndex = dailyAppKeyIndex;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public int getDailyAppKeyIndex() {
        return dailyAppKeyIndex;
    }
}
