package com.milavan.cnloginsdk.config;

import android.os.Bundle;

/**
 * One-key (SIM number) login of the old SDK: the number fetched ahead of the login screen goes to
 * the screen in its bundle. No carrier gateway answers here, so no number is fetched.
 */
public class CnmOneKeyLoginConfig {
    private static final CnmOneKeyLoginConfig INSTANCE = new CnmOneKeyLoginConfig();
    private String prefetchedMobile;

    public static CnmOneKeyLoginConfig getInstant() {
        return INSTANCE;
    }

    public void preFetchMobileForLogin() {
        prefetchedMobile = null;
    }

    /** The login screen's bundle: the prefetched number, or null when there is none. */
    public Bundle getLoginBundle() {
        if (prefetchedMobile == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("sim_phoneNumber", prefetchedMobile);
        return bundle;
    }
}
