/*
 * Forwards each single-key call to the inherited mStorage object. An empty key gets a fixed answer
 * without touching storage. Exceptions turn into a log entry plus false, null or -1. Passing a
 * null object or stream to a setter removes the key instead of storing anything. The class holds
 * no state of its own.
 */
package com.taobao.alivfssdk.cache.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.alivfssdk.cache.AVFSBaseCache;
import com.taobao.alivfssdk.utils.AVFSCacheLog;

import java.io.InputStream;

public abstract class AVFSAbsCache extends AVFSBaseCache {

    private static final String TAG = "AVFSAbsCache";

    protected AVFSAbsCache(String moduleName) {
        super(moduleName);
    }

    @Override
    public boolean containObjectForKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            // Any exception, runtime ones included, is logged at debug level and reported as
            // absent.
            return mStorage.containObjectForKey(key);
        } catch (Exception e) {
            AVFSCacheLog.d(TAG, e, "Error containObjectForKey: ", key);
        }
        return false;
    }

    @Override
    public Object objectForKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return mStorage.objectForKey(key);
        } catch (Exception e) {
            AVFSCacheLog.d(TAG, e, "Error objectForKey: ", key);
        }
        return null;
    }

    @Override
    public boolean setObjectForKey(@NonNull String key, Object object, int diskLimit) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // A null object means delete: the key is removed and the removal's result returned.
        // RuntimeExceptions from that removal propagate to the caller, unlike every other path in
        // this class.
        if (object == null) {
            try {
                return mStorage.removeObjectForKey(key);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                AVFSCacheLog.d(TAG, e, "Error setObjectForKey: ", key);
            }
            return false;
        }
        try {
            return mStorage.setObjectForKey(key, object, diskLimit);
        } catch (Exception e) {
            // A failed store logs at error level and includes the object's toString and the disk
            // limit. Most other failures here log at debug level.
            AVFSCacheLog.e(TAG, e, "Failed to setObjectForKey: " + key + ", object = " + object + ", flags = " + diskLimit);
        }
        return false;
    }

    @Override
    public boolean removeObjectForKey(String key) {
        if (TextUtils.isEmpty(key)) {
            // An empty key returns true, since there is nothing to remove.
            return true;
        }
        try {
            return mStorage.removeObjectForKey(key);
        } catch (Exception e) {
            AVFSCacheLog.d(TAG, e, "Error removeObjectForKey: ", key);
        }
        return false;
    }

    @Override
    public boolean removeAllObject() {
        try {
            return mStorage.removeAllObject();
        } catch (Exception e) {
            AVFSCacheLog.d(TAG, e, "Error removeAllObject");
        }
        return false;
    }

    /**
     * 注意该方法返回inputStream，需要业务方自己关闭
     */
    @Override
    public InputStream inputStreamForKey(@NonNull String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return mStorage.inputStreamForKey(key);
        } catch (Exception e) {
            AVFSCacheLog.d(TAG, e, "Error inputStreamForKey: ", key);
        }
        return null;
    }

    @Override
    public boolean setStreamForKey(@NonNull String key, @NonNull InputStream stream, int diskLimit) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // A null stream removes the key, as in setObjectForKey. Here, though, every exception,
        // runtime ones included, is caught and gives false.
        if (stream == null) {
            try {
                return mStorage.removeObjectForKey(key);
            } catch (Exception e) {
                AVFSCacheLog.d(TAG, e, "Error setStreamForKey: ", key);
            }
            return false;
        }
        try {
            return mStorage.setStreamForKey(key, stream, diskLimit);
        } catch (Exception e) {
            AVFSCacheLog.d(TAG, e, "Error setStreamForKey: ", key, stream, diskLimit);
        }
        return false;
    }

    @Override
    public long lengthForKey(String key) {
        try {
            // There is no empty-key check, so the key reaches mStorage as it stands. A failure
            // gives -1, not the 0 that the level cache returns for an empty key.
            return mStorage.lengthForKey(key);
        } catch (Exception e) {
            AVFSCacheLog.d(TAG, e, "Error setStreamForKey: ", key);
        }
        return -1;
    }
}
