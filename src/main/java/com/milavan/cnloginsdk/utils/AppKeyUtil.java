/*
 * Reads an app key from SecurityGuard's static data store by its index; it returns null when
 * either the manager or its store component is null.
 */
package com.milavan.cnloginsdk.utils;

import android.content.Context;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

/** The app key by index, from SecurityGuard's static store. */
public class AppKeyUtil {
    public static String getAppKeyByIndex(Context context, int index) {
        SecurityGuardManager manager = SecurityGuardManager.getInstance(context);
        if (manager == null) {
            return null;
        }
        IStaticDataStoreComponent store = manager.getStaticDataStoreComp();
        return store == null ? null : store.getAppKeyByIndex(index);
    }
}
