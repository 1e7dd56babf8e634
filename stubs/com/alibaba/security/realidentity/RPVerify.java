// Stand-in for the real-person verification SDK. The face check needs the camera and the verification service, neither of which this host has,
// so a check ends at once with AUDIT_NOT.
package com.alibaba.security.realidentity;

import android.content.Context;

public class RPVerify {

    public static final String NOT_AVAILABLE = "-10";

    private static RPEnv env;

    public static void init(Context context, RPEnv rpEnv) {
        env = rpEnv;
    }

    public static RPEnv getEnv() {
        return env;
    }

    public static void startByNative(Context context, String token, RPEventListener listener) {
        if (listener != null) {
            listener.onFinish(RPResult.AUDIT_NOT, NOT_AVAILABLE, "real-person check is not available");
        }
    }
}
