// Stand-in for the AliUser login SDK's shared login state: who waits for a slide check, and when the check started.
package com.ali.user.mobile.app;

import com.ali.user.mobile.model.CommonDataCallback;

public class LoginContext {
    /** Gets the slide check's token, sig and sid, or its error code; cleared once told. */
    public static volatile CommonDataCallback sVerifyCallback;
    public static volatile long sMachineVerifyStartTime;
}
