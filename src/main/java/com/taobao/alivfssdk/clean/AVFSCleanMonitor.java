/*
 * Mirrors cache change events into the module's item-info table: adds and modifications write a
 * row, while removals delete one row or all rows. After an add or a modification, it asks
 * AVFSStrategyCleanCenter to schedule a clean of that module, so size and expiry rules are checked
 * against the updated records. Every handler catches and logs its own exceptions, so a failed
 * bookkeeping step never reaches the code that raised the event.
 */
package com.taobao.alivfssdk.clean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.listener.AVFSAbsCacheListener;
import com.taobao.alivfssdk.utils.AVFSCacheLog;

public class AVFSCleanMonitor extends AVFSAbsCacheListener {

    private static final String TAG = "AVFSCleanMonitor";

    @Override
    public void onValueAdded(@NonNull String moduleName, @NonNull String key, @Nullable String extendKey, long size, long time, int flag, int source) {
        try {
            AVFSCacheManager.getInstance()
                    .cacheForModule(moduleName)
                    .getCacheItemInfoCache()
                    .insert(new AVFSCacheItemInfo(key, extendKey, size, time, flag, source));
            cleanModule(moduleName);
        } catch (Exception e) {
            AVFSCacheLog.e(TAG, e, "Fail to onValueAdded " + "moduleName=" + moduleName + ", key=" + key
                    + ", extendsKey=" + extendKey + ", size=" + size + ", time=" + time + ", source=" + source);
        }
    }

    @Override
    public void onValueRemove(@NonNull String moduleName, @NonNull String key, @Nullable String extendKey, long size, long time, int flag, int source) {
        try {
            AVFSCacheManager.getInstance()
                    .cacheForModule(moduleName)
                    .getCacheItemInfoCache()
                    .delete(key, extendKey, source);
        } catch (Exception e) {
            AVFSCacheLog.e(TAG, "Fail to onValueRemove " + "moduleName=" + moduleName + ", key=" + key
                    + ", extendsKey=" + extendKey + ", size=" + size + ", time=" + time + ", source=" + source);
        }
    }

    @Override
    public void onValueModified(@NonNull String moduleName, @NonNull String key, @Nullable String extendKey, long size, long time, int flag, int source) {
        try {
            AVFSCacheManager.getInstance()
                    .cacheForModule(moduleName)
                    .getCacheItemInfoCache()
                    .update(new AVFSCacheItemInfo(key, extendKey, size, time, flag, source));
            cleanModule(moduleName);
        } catch (Exception e) {
            AVFSCacheLog.e(TAG, "Fail to onValueModified " + "moduleName=" + moduleName + ", key=" + key
                    + ", extendsKey=" + extendKey + ", size=" + size + ", time=" + time + ", source=" + source);
        }
    }

    private static void cleanModule(@NonNull String moduleName) {
        AVFSStrategyCleanCenter.getInstance().scheduleCleanModule(moduleName);
    }

    @Override
    public void onValueRemoveAll(String moduleName) {
        try {
            AVFSCacheManager.getInstance()
                    .cacheForModule(moduleName)
                    .getCacheItemInfoCache()
                    .deleteAll();
        } catch (Exception e) {
            AVFSCacheLog.e(TAG, "Fail to onValueRemoveAll " + "moduleName=" + moduleName);
        }
    }
}
