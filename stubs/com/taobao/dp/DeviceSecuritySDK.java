// Stand-in for the UMID device-security SDK: the device token, handed on to the SecurityGuard stand-in's UMID component.
package com.taobao.dp;

import android.content.Context;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.umid.IUMIDInitListenerEx;

public class DeviceSecuritySDK {

    private static DeviceSecuritySDK sInstance;

    private final Context mContext;
    private volatile String mToken;

    private DeviceSecuritySDK(Context context) {
        mContext = context;
    }

    public static synchronized DeviceSecuritySDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceSecuritySDK(context);
        }
        return sInstance;
    }

    /** Makes (or reads) the token; answers 200 when it is there, else an error code. */
    public int initSync(String appKey, int env, final IUMIDInitListenerEx listener) {
        final int[] code = {-1};
        try {
            SecurityGuardManager.getInstance(mContext).getUMIDComp().initUMID(env, new IUMIDInitListenerEx() {
                @Override
                public void onUMIDInitFinishedEx(String umidToken, int resultCode) {
                    mToken = umidToken;
                    code[0] = resultCode;
                    if (listener != null) {
                        listener.onUMIDInitFinishedEx(umidToken, resultCode);
                    }
                }
            });
        } catch (Exception e) {
            return -1;
        }
        return code[0];
    }

    /** The token of the last initSync, or null before it. */
    public String getSecurityToken() {
        return mToken;
    }
}
