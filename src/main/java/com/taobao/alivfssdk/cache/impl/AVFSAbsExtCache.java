/*
 * Forwards two-part-key calls to the inherited mStorage, where each entry is addressed by a key
 * plus an extends key. If either part is empty, storage is not touched: reads give false or null,
 * writes give false and removals give true. Exceptions become a logged false, null or -1. The one
 * exception is RuntimeExceptions thrown while setObjectForKey removes an entry for a null object.
 * A successful removeAllObject also notifies the cache listener held by AVFSCacheManager.
 */
package com.taobao.alivfssdk.cache.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.AVFSExtBaseCache;
import com.taobao.alivfssdk.cache.listener.AVFSAbsCacheListener;
import com.taobao.alivfssdk.utils.AVFSCacheLog;

import java.io.InputStream;
import java.util.ArrayList;

public abstract class AVFSAbsExtCache extends AVFSExtBaseCache {

    private static final String TAG = "AVFSAbsExtCache";

    protected AVFSAbsExtCache(String moduleName) {
        super(moduleName);
    }

    @Override
    public boolean containObjectForKey(@NonNull String key, @NonNull String extendsKey) {
        // Both parts must be non-empty; an empty extendsKey alone is enough to report absent.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extendsKey)) {
            return false;
        }
        try {
            return mStorage.containObjectForKey(key, extendsKey);
        } catch (Exception e) {
            AVFSCacheLog.d(TAG, e, "Error containObjectForKey: ", key, extendsKey);
        }
        return false;
    }

    @Nullable
    @Override
    public Object objectForKey(@NonNull String key, @NonNull String extendsKey) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extendsKey)) {
            return null;
        }
        try {
            return mStorage.objectForKey(key, extendsKey);
        } catch (Exception e) {
            AVFSCacheLog.d(TAG, e, "Error objectForKey: ", key, extendsKey);
        }
        return null;
    }

    @Override
    public InputStream inputStreamForKey(@NonNull String key, @NonNull String extendsKey) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extendsKey)) {
            return null;
        }
        // Every stream lookup is logged with the module name at debug level before reading.
        // Failures log at error level.
        AVFSCacheLog.d(TAG, "inputStreamForKey", mModuleName, key, extendsKey);
        try {
            return mStorage.inputStreamForKey(key, extendsKey);
        } catch (Exception e) {
            AVFSCacheLog.e(TAG, e, "Error inputStreamForKey: ", key, extendsKey);
        }
        return null;
    }


    @Override
    public boolean setObjectForKey(@NonNull String key, @NonNull String extendsKey, Object object, int diskLimit) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extendsKey)) {
            return false;
        }
        // A null object deletes the (key, extendsKey) entry. RuntimeExceptions propagate, while
        // checked ones are logged and give false.
        if (object == null) {
            try {
                return mStorage.removeObjectForKey(key, extendsKey);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                AVFSCacheLog.e(TAG, e, "Error objectForKey: ", key, extendsKey);
            }
            return false;
        }

        try {
            return mStorage.setObjectForKey(key, extendsKey, object, diskLimit);
        } catch (Exception e) {
            AVFSCacheLog.e(TAG, e, "Error setObjectForKey: ", key, extendsKey, object, diskLimit);
        }
        return false;
    }

    @Override
    public boolean setStreamForKey(@NonNull String key, @NonNull String extendKey, @NonNull InputStream stream, int diskLimit, String extra) {
        // The log call comes before the key check, so calls with empty parts still leave a trace.
        AVFSCacheLog.d(TAG, "setStreamForKey: ", key, extendKey);
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extendKey)) {
            return false;
        }
        // A null stream removes the entry, and here every exception is caught. extra reaches
        // mStorage only on the store path.
        if (stream == null) {
            try {
                return mStorage.removeObjectForKey(key, extendKey);
            } catch (Exception e) {
                AVFSCacheLog.d(TAG, e, "Error setStreamForKey: ", key, extendKey);
            }
            return false;
        }
        try {
            return mStorage.setStreamForKey(key, extendKey, stream, diskLimit, extra);
        } catch (Exception e) {
            AVFSCacheLog.e(TAG, e, "Error setStreamForKey: ", key, extendKey, stream, diskLimit);
        }
        return false;
    }

    @Override
    public boolean removeObjectForKey(@NonNull String key, @NonNull String extendKey) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extendKey)) {
            // Empty parts return true, treated as nothing to remove.
            return true;
        }
        try {
            return mStorage.removeObjectForKey(key, extendKey);
        } catch (Exception e) {
            AVFSCacheLog.d(TAG, e, "Error removeObjectForKey: ", key, extendKey);
        }
        return false;
    }


    @Override
    public boolean removeAllObject() {
        try {
            boolean ret = mStorage.removeAllObject();
            // The listener is notified only after storage reports success, and it is looked up on
            // each call. If onValueRemoveAll throws, the catch below returns false even though
            // storage was already cleared.
            if (ret) {
                AVFSAbsCacheListener cacheListener = AVFSCacheManager.getInstance().getCacheListener();
                if (cacheListener != null) {
                    cacheListener.onValueRemoveAll(mModuleName);
                }
            }
            return ret;
        } catch (Exception e) {
            AVFSCacheLog.d(TAG, e, "Error removeAllObject: ");
        }
        return false;
    }

    @Override
    public ArrayList<String> extendsKeysForKey(String key) {
        try {
            // The key goes to storage without an empty check, and a failure returns null rather
            // than an empty list.
            return mStorage.extendsKeysForKey(key);
        } catch (Exception e) {
            AVFSCacheLog.d(TAG, e, "Error extendsKeysForKey: ", key);
        }
        return null;
    }

    @Override
    public long lengthForKey(String key, String extendsKey) {
        try {
            // Neither part is checked for empty before reaching storage, and a failure returns -1.
            return mStorage.lengthForKey(key, extendsKey);
        } catch (Exception e) {
            AVFSCacheLog.d(TAG, e, "Error lengthForKey", key, extendsKey);
        }
        return -1;
    }
}
