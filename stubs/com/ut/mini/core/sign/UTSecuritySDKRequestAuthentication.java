// Stand-in for the UT user-track SDK: upload signing by SecurityGuard for an app key (nothing is uploaded here).
package com.ut.mini.core.sign;

public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {

    private final String mAppKey;

    public UTSecuritySDKRequestAuthentication(String appKey) {
        mAppKey = appKey;
    }
}
