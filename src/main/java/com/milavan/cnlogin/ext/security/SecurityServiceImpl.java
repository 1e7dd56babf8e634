/*
 * Wraps an optional security SDK so that login code can encrypt, decrypt, collect device info and
 * sign request bodies without linking against the SDK directly. A static block checks once whether
 * the SDK class is present. `init` then creates a single `SecurityGuardManager`, which is shared
 * by every instance. Each public method fetches the manager lazily through
 * `getSecurityGuardManager`, asks it for one component and forwards the call. Any failure, whether
 * a missing component, a null manager or an SDK exception, is logged and turned into an empty
 * string or false, so callers never see an exception.
 */
package com.milavan.cnlogin.ext.security;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;

import com.milavan.cnlogin.base.service.SecurityService;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.ext.ModuleConfigExt;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.datacollection.IDataCollectionComponent;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;

public class SecurityServiceImpl implements SecurityService {
    public static final String TAG = SecurityServiceImpl.class.getName();
    /**
     * Static, so all instances share one manager. It stays null until an `init` call succeeds.
     */
    private static SecurityGuardManager mSecurityGuardManager = null;
    private static boolean isSGMValid = false;

    static {
        // Uses `Class.forName` so that an absent SDK shows up here as a flag, rather than as a
        // linkage error inside a later call. Any Throwable counts as absent.
        try {
            Class.forName("com.taobao.wireless.security.sdk.SecurityGuardManager");
            isSGMValid = true;
        } catch (ClassNotFoundException e) {
            isSGMValid = false;
        } catch (Throwable e) {
            isSGMValid = false;
        }
    }

    @Override
    public void init(Context context) throws NoClassDefFoundError {
        // Only the first successful call creates the manager; later calls do nothing. If creation
        // throws, the field stays null, so the next `getSecurityGuardManager` call tries `init`
        // again.
        if (mSecurityGuardManager == null) {
            if (isSGMValid) {
                try {
                    mSecurityGuardManager = SecurityGuardManager.getInstance(new ContextWrapper(context));
                    LogAdapter.i(TAG, "SecurityService init success.");
                } catch (Throwable e) {
                    LogAdapter.e(TAG, "SecurityGuardManager create error." + e.getMessage(), e);
                    e.printStackTrace();
                }
            } else {
                // Unlike the storage service, this path throws. When the throw is reached through
                // `getSecurityGuardManager`, the wrapper methods below catch it as a Throwable and
                // return their defaults.
                LogAdapter.e(TAG, "SecurityGuardManager not exist.");
                throw new NoClassDefFoundError("com.alibaba.wireless.security.openSecurityGuardManager");
            }
        }
    }

    /**
     * Lazily initialises from the application context held by `ModuleConfigExt`. It can still
     * return null when creation failed, and callers rely on their catch blocks for that case.
     */
    protected SecurityGuardManager getSecurityGuardManager() {
        if (mSecurityGuardManager == null) {
            init(ModuleConfigExt.getApplicationContext());
        }
        return mSecurityGuardManager;
    }

    @Override
    public String dynamicEncryptDDp(String bodyData) {
        // The empty string is returned when the component is null or when any Throwable is caught.
        // A null manager reaches the catch as a NullPointerException.
        String value = "";
        try {
            IDynamicDataEncryptComponent dynamicDataEncryptComp = getSecurityGuardManager().getDynamicDataEncryptComp();
            if (dynamicDataEncryptComp != null) {
                value = dynamicDataEncryptComp.dynamicEncryptDDp(bodyData);
            }
        } catch (Throwable e) {
            LogAdapter.e(TAG, "dynamicEncryptDDp error." + e.getMessage(), e);
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public String dynamicDecrypt(String data) {
        String response = "";
        try {
            IDynamicDataEncryptComponent dynamicDataEncryptComp = getSecurityGuardManager().getDynamicDataEncryptComp();
            if (dynamicDataEncryptComp != null) {
                response = dynamicDataEncryptComp.dynamicDecrypt(data);
            }
        } catch (Throwable e) {
            LogAdapter.e(TAG, "dynamicDecrypt error." + e.getMessage(), e);
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public String dynamicDecryptDDp(String data) {
        String response = "";
        try {
            IDynamicDataEncryptComponent dynamicDataEncryptComp = getSecurityGuardManager().getDynamicDataEncryptComp();
            if (dynamicDataEncryptComp != null) {
                response = dynamicDataEncryptComp.dynamicDecryptDDp(data);
            }
        } catch (Throwable e) {
            LogAdapter.e(TAG, "dynamicDecryptDDp error." + e.getMessage(), e);
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public String getEncryptedDevAndEnvInfo(int devEnvFlag, String seed) {
        // Passes `devEnvFlag` and `seed` through unchanged. The result is empty on any failure.
        String value = "";
        try {
            IDataCollectionComponent dataCollectionComp = getSecurityGuardManager()
                    .getDataCollectionComp();
            if (dataCollectionComp != null) {
                value = dataCollectionComp.getEncryptedDevAndEnvInfo(devEnvFlag, seed);
            }
        } catch (Throwable e) {
            LogAdapter.e(TAG, "getEncryptedDevAndEnvInfo error." + e.getMessage(), e);
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public boolean setNick(String nick) {
        // False covers both a rejection by the SDK and a component that could not be reached.
        boolean value = false;
        try {
            IDataCollectionComponent dataCollectionComp = getSecurityGuardManager().getDataCollectionComp();
            if (dataCollectionComp != null) {
                value = dataCollectionComp.setNick(nick);
            }
        } catch (Throwable e) {
            LogAdapter.e(TAG, "setNick error." + e.getMessage(), e);
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public String getSecurityBodyData(@NonNull String bodyData, @NonNull String key) {
        String value = "";
        try {
            ISecurityBodyComponent securityBodyComp = getSecurityGuardManager().getSecurityBodyComp();
            if (securityBodyComp != null) {
                value = securityBodyComp.getSecurityBodyData(bodyData, key);
            }
        } catch (Throwable e) {
            LogAdapter.e(TAG, "getSecurityBodyData error." + e.getMessage(), e);
            e.printStackTrace();
        }
        return value;
    }

}
