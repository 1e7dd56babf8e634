// Stand-in for the AliUser login SDK's storage service: app keys from SecurityGuard's static store.
package com.ali.user.mobile.service;

import android.content.Context;

import com.taobao.wireless.security.sdk.SecurityGuardManager;

public class StorageService {
    private final Context context;

    public StorageService(Context context) {
        this.context = context;
    }

    public String getAppKey(int index) {
        return SecurityGuardManager.getInstance(context).getStaticDataStoreComp().getAppKeyByIndex(index);
    }
}
