/*
 * Adapts the open security SDK into the login module's secure storage service. It covers a
 * key/value store, app key lookup, safe tokens, request signing, static encryption, security body
 * data and UMID token generation. As in the plain security service, one static
 * `SecurityGuardManager` is created lazily and shared. Each method fetches a component and maps
 * any failure to an empty string, false or a no-op, so callers never see an exception.
 * `generateUmidToken` is the only asynchronous path. It races an SDK callback against a
 * main-thread timeout and delivers the cached `mUmidToken` exactly once, whichever finishes first.
 */
package com.milavan.cnlogin.ext.securitystorage;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alibaba.wireless.security.open.safetoken.ISafeTokenComponent;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.alibaba.wireless.security.open.umid.IUMIDInitListenerEx;
import com.milavan.cnlogin.base.basic.DataCallback;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.base.service.SecurityStorageService;
import com.milavan.cnlogin.base.service.security.entity.CNSecurityGuardParam;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.ut.UserTrackAdapter;
import com.milavan.cnlogin.ext.ModuleConfigExt;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SecurityStorageServiceImpl implements SecurityStorageService {
    private static final String TAG = SecurityStorageServiceImpl.class.getSimpleName();
    /**
     * Static and shared by all instances. It stays null while the SDK is absent or creation fails,
     * and creation is retried on each `getSecurityGuardManager` call.
     */
    private static SecurityGuardManager mSecurityGuardManager = null;
    private static boolean isSGMValid;

    static {
        try {
            Class.forName("com.alibaba.wireless.security.open.SecurityGuardManager");
            isSGMValid = true;
        } catch (ClassNotFoundException e) {
            isSGMValid = false;
        } catch (Throwable e) {
            isSGMValid = false;
        }
    }

    /**
     * Per instance, and null until a UMID init reports result code 200. A later failed init keeps
     * the previous token, so callbacks may deliver a stale value or null.
     */
    private String mUmidToken;

    @Override
    public void init(Context context) {
        // When the SDK is missing, this only logs and does not throw. Callers therefore get null
        // back from `getSecurityGuardManager` and fall into their catch blocks.
        if (mSecurityGuardManager == null) {
            if (isSGMValid) {
                try {
                    mSecurityGuardManager = SecurityGuardManager.getInstance(new ContextWrapper(context));
                    LogAdapter.i(TAG, "SecurityStorageService init success.");
                } catch (Throwable e) {
                    LogAdapter.e(TAG, "SecurityGuardManager create error." + e.getMessage(), e);
                    e.printStackTrace();
                }
            } else {
                LogAdapter.e(TAG, "SecurityGuardManager not exist.");
            }
        }
    }

    protected SecurityGuardManager getSecurityGuardManager() {
        if (mSecurityGuardManager == null) {
            init(ModuleConfigExt.getApplicationContext());
        }
        return mSecurityGuardManager;
    }

    @Override
    public String getAppKey(int index) {
        try {
            // There is no null check here. A null manager or component throws a
            // NullPointerException, which the catch turns into an empty string.
            return getSecurityGuardManager().getStaticDataStoreComp().getAppKeyByIndex(index, "");
        } catch (Throwable e) {
            LogAdapter.e(TAG, "can't get appkey from blackbox." + e.getMessage(), e);
            return "";
        }
    }

    @Override
    public void put(String key, String value) {
        try {
            IDynamicDataStoreComponent dynamicDataStoreComp = getSecurityGuardManager().getDynamicDataStoreComp();
            if (dynamicDataStoreComp != null) {
                // Uses the same 0 argument as `get` and `remove`, so all three operate on the same
                // kind of entry.
                dynamicDataStoreComp.putStringDDpEx(key, value, 0);
            }
        } catch (Throwable e) {
            LogAdapter.e(TAG, "Put error." + e.getMessage(), e);
            e.printStackTrace();
        }
    }

    @Override
    public String get(String key) {
        try {
            IDynamicDataStoreComponent dynamicDataStoreComp = getSecurityGuardManager().getDynamicDataStoreComp();
            if (dynamicDataStoreComp != null) {
                // Returns whatever the component gives back for the key. The empty string below is
                // returned only when the component is null or something threw.
                return dynamicDataStoreComp.getStringDDpEx(key, 0);
            }
        } catch (Throwable e) {
            LogAdapter.e(TAG, "Get error." + e.getMessage(), e);
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void remove(String key) {
        try {
            // There are no null checks. A missing manager or component is absorbed by the catch
            // and nothing is removed.
            getSecurityGuardManager().getDynamicDataStoreComp().removeStringDDpEx(key, 0);
        } catch (Throwable e) {
            LogAdapter.e(TAG, "Remove error." + e.getMessage(), e);
            e.printStackTrace();
        }
    }

    @Override
    public String getSecurityBodyDataEx(String body, String filterData, String secLevel, HashMap<String, String> inputHashMap, int authCode, int outSize) {
        String response = "";
        try {
            ISecurityBodyComponent securityBodyComp = getSecurityGuardManager().getSecurityBodyComp();
            if (securityBodyComp != null) {
                response = securityBodyComp.getSecurityBodyDataEx(body, filterData, secLevel, inputHashMap, authCode, outSize);
            }
        } catch (Throwable e) {
            LogAdapter.e(TAG, "getSecurityBodyDataEx error." + e.getMessage(), e);
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public void generateUmidToken(final DataCallback<String> dataCallback) throws NoClassDefFoundError {

        // Shared by the timeout and every SDK outcome. The first `compareAndSet` wins, so
        // `dataCallback` is invoked at most once per call.
        final AtomicBoolean mHasRunned = new AtomicBoolean(false);

        // After 2000 ms on the main looper, this delivers whatever `mUmidToken` holds at that
        // moment. That may be null, or a token from an earlier call, if the SDK has not answered
        // yet.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mHasRunned.compareAndSet(false,true) && dataCallback != null) {
                    dataCallback.result(mUmidToken);
                }
            }
        },2000);

        CNEnv env = DataProviderFactory.getDataProvider().getEnv();
        // Maps the environment to the UMID argument: PRE gives 1, DAILY gives 2, and any other
        // value keeps 0.
        int umidEnv = 0;
        switch (env) {
            case PRE:
                umidEnv = 1;
                break;
            case DAILY:
                umidEnv = 2;
                break;
            default:
                break;
        }
        SecurityGuardManager securityGuardManager = getSecurityGuardManager();
        if (securityGuardManager != null) {
            IUMIDComponent umidComp = securityGuardManager.getUMIDComp();
            if (umidComp != null) {
                try {
                    umidComp.initUMID(umidEnv, new IUMIDInitListenerEx() {
                        @Override
                        public void onUMIDInitFinishedEx(String umidToken, int resultCode) {
                            if (resultCode == 200) {
                                mUmidToken = umidToken;
                            }else{
                                UserTrackAdapter.sendCustomEvent("initUMID_failure",""+resultCode);
                            }
                            LogAdapter.e(TAG,"resultCode=" + resultCode + " onInitFinished umidToken = " + umidToken);
                            // If the timeout already fired, this `compareAndSet` fails and the
                            // caller is not notified again. The fresh token is still cached for
                            // later calls.
                            if(mHasRunned.compareAndSet(false,true) && dataCallback != null) {
                                dataCallback.result(mUmidToken);
                            }
                        }
                    });
                } catch (SecException e) {
                    UserTrackAdapter.sendCustomEvent("initUMID_failure",e.getErrorCode() + "," );
                    if(mHasRunned.compareAndSet(false,true) && dataCallback != null) {
                        dataCallback.result(mUmidToken);
                    }
                }
            }else {
                // No UMID component, so the caller is answered at once with the cached token and
                // the timeout becomes a no-op.
                if(mHasRunned.compareAndSet(false,true) && dataCallback != null) {
                    dataCallback.result(mUmidToken);
                }
            }
        }else {
            if(mHasRunned.compareAndSet(false,true) && dataCallback != null) {
                dataCallback.result(mUmidToken);
            }
        }

        // Logs the value at return time. If the SDK answers asynchronously, this may be the old
        // value.
        LogAdapter.d(TAG,"get mUmidToken=" + mUmidToken);

    }

    @Override
    public boolean saveToken(String key, String token, String type, int authCode) {
        try {
            ISafeTokenComponent safeTokenComp = getSecurityGuardManager().getSafeTokenComp();
            if (safeTokenComp != null) {
                // Returns the component's own result. False is returned only when the component is
                // null or a Throwable was caught.
                return safeTokenComp.saveToken(key, token, type, authCode);
            }
        } catch (Throwable e) {
            LogAdapter.e(TAG, "saveToken error." + e.getMessage(), e);
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void removeToken(String key) {
        try {
            ISafeTokenComponent safeTokenComp = getSecurityGuardManager().getSafeTokenComp();
            if (safeTokenComp != null) {
                safeTokenComp.removeToken(key);
            }
        } catch (Throwable e) {
            LogAdapter.e(TAG, "removeToken error." + e.getMessage(), e);
            e.printStackTrace();
        }
    }

    @Override
    public String signWithToken(String key, byte[] content, int authCode) {
        String response = "";
        try {
            // On any failure, the empty string stands for "no signature".
            ISafeTokenComponent safeTokenComp = getSecurityGuardManager().getSafeTokenComp();
            if (safeTokenComp != null) {
                response = safeTokenComp.signWithToken(key, content, authCode);
            }
        } catch (Throwable e) {
            LogAdapter.e(TAG, "signWithToken error." + e.getMessage(), e);
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public String signRequest(CNSecurityGuardParam securityGuardParam, String key) {
        String response = "";
        try {
            ISecureSignatureComponent secureSignatureComp = getSecurityGuardManager().getSecureSignatureComp();
            if (secureSignatureComp != null) {
                // Copies the three fields from the module's parameter type into the SDK's context
                // type. A null parameter throws here and becomes an empty result.
                SecurityGuardParamContext context = new SecurityGuardParamContext();
                context.appKey = securityGuardParam.appKey;
                context.paramMap = securityGuardParam.paramMap;
                context.requestType = securityGuardParam.requestType;
                response = secureSignatureComp.signRequest(context, key);
            }
        } catch (Throwable e) {
            LogAdapter.e(TAG, "signRequest error." + e.getMessage(), e);
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public String staticSafeEncrypt(int type, String bodyData, String id, String key) {
        String response = "";
        try {
            IStaticDataEncryptComponent staticDataEncryptComp = getSecurityGuardManager().getStaticDataEncryptComp();
            if (staticDataEncryptComp != null) {
                // All four arguments are passed through unchanged. The result is empty when the
                // component is missing or throws.
                response = staticDataEncryptComp.staticSafeEncrypt(type, bodyData, id, key);
            }
        } catch (Throwable e) {
            LogAdapter.e(TAG, "staticSafeEncrypt error." + e.getMessage(), e);
            e.printStackTrace();
        }
        return response;
    }

}
