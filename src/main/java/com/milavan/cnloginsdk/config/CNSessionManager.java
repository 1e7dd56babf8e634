/*
 * One process-wide instance whose login info is read lazily: the first getter call after
 * setContext loads it from the secure store, and the sid, token and id getters all go through that
 * load. Call setContext first, because without a context nothing is loaded, saved or cleared in
 * storage, and only memory changes. Setting full info also replaces the user info when the full
 * info carries one.
 */
package com.milavan.cnloginsdk.config;

import android.content.Context;

import com.milavan.cnloginsdk.network.responseData.CnAccountVerifyDTO;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;
import com.milavan.cnloginsdk.network.responseData.CnUserInfo;
import com.milavan.cnloginsdk.utils.SecurityGuardUtil;
import com.milavan.cnloginsdk.utils.SharePreUtil;

/**
 * Holds the CN session of the old login SDK: the login info the gateway handed out (kept in
 * SecurityGuard's dynamic store, so it outlives the process), the user and full info, the app key.
 */
public class CNSessionManager {
    private static final CNSessionManager INSTANCE = new CNSessionManager();

    private Context context;
    private String appKey;
    private CnLoginInfo cnLoginInfo;
    private CnUserInfo cnUserInfo;
    private CnFullInfo cnFullInfo;
    private CnAccountVerifyDTO cnAccountVerify;

    private CNSessionManager() {
    }

    public static CNSessionManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Only the application context is kept, so a passed activity is not held; null turns
        // storage off.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public CnLoginInfo getCnLoginInfo() {
        // While the cache is null and a context is set, every call asks the store again, including
        // when the store holds no info.
        if (cnLoginInfo == null && context != null) {
            cnLoginInfo = SecurityGuardUtil.getCnLoginInfo();
        }
        return cnLoginInfo;
    }

    public void setCnLoginInfo(CnLoginInfo cnLoginInfo) {
        this.cnLoginInfo = cnLoginInfo;
        if (context == null) {
            return;
        }
        // A null login info deletes the stored copy instead of saving null.
        if (cnLoginInfo == null) {
            SecurityGuardUtil.clearCnLoginInfo();
        } else {
            SecurityGuardUtil.setCnLoginInfo(cnLoginInfo);
        }
    }

    public String getCnSid() {
        CnLoginInfo info = getCnLoginInfo();
        return info == null ? null : info.getSessionId();
    }

    public String getCnToken() {
        CnLoginInfo info = getCnLoginInfo();
        return info == null ? null : info.getRefreshToken();
    }

    public Long getCnAccountId() {
        CnLoginInfo info = getCnLoginInfo();
        return info == null ? null : info.getCnAccountId();
    }

    public Long getCnEmployeeId() {
        CnLoginInfo info = getCnLoginInfo();
        return info == null ? null : info.getEmployeeId();
    }

    public CnUserInfo getCnUserInfo() {
        return cnUserInfo;
    }

    public void setCnUserInfo(CnUserInfo cnUserInfo) {
        this.cnUserInfo = cnUserInfo;
    }

    public CnFullInfo getCnFullInfo() {
        return cnFullInfo;
    }

    public void setCnFullInfo(CnFullInfo cnFullInfo) {
        this.cnFullInfo = cnFullInfo;
        // Full info without user info, and null full info, both keep the previous user info rather
        // than clearing it.
        if (cnFullInfo != null && cnFullInfo.getCnUserInfo() != null) {
            cnUserInfo = cnFullInfo.getCnUserInfo();
        }
    }

    public CnAccountVerifyDTO getCnAccountVerify() {
        return cnAccountVerify;
    }

    public void setCnAccountVerify(CnAccountVerifyDTO cnAccountVerify) {
        this.cnAccountVerify = cnAccountVerify;
    }

    /** Drops the whole session, the stored login info and the cached full info included. */
    public void clear() {
        // The app key and context are not reset here.
        cnLoginInfo = null;
        cnUserInfo = null;
        cnFullInfo = null;
        cnAccountVerify = null;
        // Without a context only the in-memory fields are dropped; the stored login info and the
        // preferences stay.
        if (context != null) {
            SecurityGuardUtil.clearCnLoginInfo();
            SharePreUtil.clear(context);
        }
    }
}
