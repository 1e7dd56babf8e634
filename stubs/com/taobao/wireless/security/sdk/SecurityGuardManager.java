// Stand-in for the SecurityGuard SDK (classic API): the same store, keys and signatures as the open API stand-in it works through.
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import com.taobao.wireless.security.sdk.datacollection.IDataCollectionComponent;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.nocaptcha.INoCaptchaComponent;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

/**
 * Each component hands on to com.alibaba.wireless.security.open.SecurityGuardManager, so both APIs
 * share one dynamic store, the app keys of {@code securityguard.appkey.<index>} and the secret of
 * {@code securityguard.secret}.
 */
public class SecurityGuardManager {

    private static final String TAG = "SecurityGuard";

    private static SecurityGuardManager sInstance;

    private final com.alibaba.wireless.security.open.SecurityGuardManager mOpen;

    private volatile String mNick;

    private SecurityGuardManager(com.alibaba.wireless.security.open.SecurityGuardManager open) {
        mOpen = open;
    }

    /** The one manager; null only when no context was ever given. */
    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (sInstance == null) {
            com.alibaba.wireless.security.open.SecurityGuardManager open =
                    com.alibaba.wireless.security.open.SecurityGuardManager.getInstance(context);
            if (open != null) {
                sInstance = new SecurityGuardManager(open);
            }
        }
        return sInstance;
    }

    public static IInitializeComponent getInitializer() {
        return new IInitializeComponent() {
            @Override
            public int initialize(Context context) {
                return getInstance(context) != null ? 0 : 1;
            }
        };
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index) {
                return mOpen.getStaticDataStoreComp().getAppKeyByIndex(index, "");
            }
        };
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return new IDynamicDataStoreComponent() {
            @Override
            public boolean putStringDDpEx(String key, String value, int flag) {
                return mOpen.getDynamicDataStoreComp().putStringDDpEx(key, value, flag);
            }

            @Override
            public String getStringDDpEx(String key, int flag) {
                return mOpen.getDynamicDataStoreComp().getStringDDpEx(key, flag);
            }

            @Override
            public void removeStringDDpEx(String key, int flag) {
                mOpen.getDynamicDataStoreComp().removeStringDDpEx(key, flag);
            }
        };
    }

    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return new IDynamicDataEncryptComponent() {
            @Override
            public String dynamicEncryptDDp(String data) {
                return mOpen.getStaticDataEncryptComp().staticSafeEncrypt(0, "dynamic", data, "");
            }

            @Override
            public String dynamicDecrypt(String data) {
                return dynamicDecryptDDp(data);
            }

            @Override
            public String dynamicDecryptDDp(String data) {
                return mOpen.getStaticDataEncryptComp().staticSafeDecrypt(0, "dynamic", data, "");
            }
        };
    }

    public IDataCollectionComponent getDataCollectionComp() {
        return new IDataCollectionComponent() {
            @Override
            public String getEncryptedDevAndEnvInfo(int flag, String seed) {
                // Only model, SDK level, flag and the last nick set by setNick go into the text
                // encrypted here, whereas the real component gathers the device and environment
                // data itself.
                String info = "model=" + Build.MODEL + "&sdk=" + Build.VERSION.SDK_INT + "&flag=" + flag + "&nick=" + mNick;
                return mOpen.getStaticDataEncryptComp().staticSafeEncrypt(0, "devinfo/" + seed, info, "");
            }

            @Override
            public boolean setNick(String nick) {
                mNick = nick;
                return true;
            }
        };
    }

    public ISecurityBodyComponent getSecurityBodyComp() {
        return new ISecurityBodyComponent() {
            @Override
            public String getSecurityBodyData(String body, String key) {
                return mOpen.getSecurityBodyComp().getSecurityBodyDataEx(body, key, null, null, 0, 0);
            }
        };
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return new ISecureSignatureComponent() {
            @Override
            public String signRequest(SecurityGuardParamContext context) {
                if (context == null) {
                    return null;
                }
                com.alibaba.wireless.security.open.SecurityGuardParamContext c =
                        new com.alibaba.wireless.security.open.SecurityGuardParamContext();
                c.appKey = context.appKey;
                c.paramMap = context.paramMap;
                c.requestType = context.requestType;
                return mOpen.getSecureSignatureComp().signRequest(c, "");
            }
        };
    }

    /**
     * No check service here. initNoCaptcha answers what 1 / status 101 with the ball at the left
     * and the target at the right of the area; noCaptchaVerification answers what 2 / status 105
     * (error code 1), since no token can be given without the service.
     */
    public INoCaptchaComponent getNoCaptchaComp() {
        return new INoCaptchaComponent() {
            private Handler mHandler;
            private int mTraceCount;

            @Override
            public void initNoCaptcha(String appKey, String tag, int width, int height, int size, Handler handler) {
                mHandler = handler;
                mTraceCount = 0;
                Bundle b = new Bundle();
                b.putInt("status", 101);
                b.putFloat("x1", width * 0.2f);
                b.putFloat("y1", height * 0.5f);
                b.putFloat("x2", width * 0.8f);
                b.putFloat("y2", height * 0.5f);
                send(1, b);
            }

            @Override
            public void putNoCaptchaTraceRecord(MotionEvent event) {
                // Only counted here: the motion event itself is neither kept nor sent, and the
                // count is merely logged at verification, whereas the real component records the
                // slide trace for its check service.
                mTraceCount++;
            }

            @Override
            public void noCaptchaVerification(String appKey) {
                Log.i(TAG, "no captcha check service here; " + mTraceCount + " trace points dropped");
                Bundle b = new Bundle();
                b.putInt("status", 105);
                b.putInt("errorCode", 1);
                send(2, b);
            }

            private void send(int what, Bundle data) {
                if (mHandler != null) {
                    Message m = mHandler.obtainMessage(what);
                    m.setData(data);
                    mHandler.sendMessage(m);
                }
            }
        };
    }
}
