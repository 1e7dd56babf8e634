// Stand-in for the Havana login SDK's environment enum.
package com.taobao.login4android.constants;

public enum LoginEnvType {
    DEV(0), PRE(1), ONLINE(2);

    private final int sdkEnvType;

    LoginEnvType(int sdkEnvType) {
        this.sdkEnvType = sdkEnvType;
    }

    public int getSdkEnvType() {
        return sdkEnvType;
    }
}
