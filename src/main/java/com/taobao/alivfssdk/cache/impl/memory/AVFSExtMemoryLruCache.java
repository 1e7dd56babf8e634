/*
 * Keeps objects and raw byte streams in memory under a composite key built from extKey and key,
 * using an AVFSLruCache sized from an AVFSMemoryCacheConfig. Every write first drops any existing
 * entry, stores the new value, then trims back to the config's mMaxSize. That limit is shared by
 * writes and by memory-pressure trimming, because trimToSize stores any positive limit it is given
 * back into the config. Reads count hits and misses, log them with the LRU's size and entry count,
 * and report them to the adapter's cache monitor under a name chosen by mType.
 */
package com.taobao.alivfssdk.cache.impl.memory;

import android.content.ComponentCallbacks2;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.alivfsadapter.AVFSAdapterManager;
import com.taobao.alivfsadapter.AVFSSDKAppMonitor;
import com.taobao.alivfssdk.cache.AVFSExtBaseCache;
import com.taobao.alivfssdk.cache.impl.memory.AVFSMemoryLruCache.AVFSMemoryType;
import com.taobao.alivfssdk.utils.AVFSCacheLog;
import com.taobao.alivfssdk.utils.AVFSCacheUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 *
 * 基于AVFSLruCache，使用AVFSLruCache装载<String, Object> or <String, InputStream>
 */
public class AVFSExtMemoryLruCache extends AVFSExtBaseCache {
    private static final String TAG = "AVFSExtMemoryLruCache";

    /**
     * Every constructor ends in the four-argument one, which overwrites this initializer; when no
     * type is given the default becomes FILE_MEMORY, not STAND_ALONE.
     */
    public AVFSMemoryType mType = AVFSMemoryType.STAND_ALONE;

    private final AVFSLruCache mLruCache;

    /**
     * Not final: updateConfig replaces it, and trimToSize writes its mMaxSize back, so a trim also
     * changes the limit that later writes trim to.
     */
    private AVFSMemoryCacheConfig mConfig;

    /**
     * These counters only feed the log lines and the monitor; mEvicted counts calls to
     * removeObjectForKey, not entries pushed out by the LRU.
     */
    private int mHitCount = 0;
    private int mHitFail = 0;
    private int mEvicted = 0;

    public AVFSExtMemoryLruCache(String moduleName) {
        this(moduleName, AVFSMemoryCacheConfig.getDefaultConfig());
    }

    public AVFSExtMemoryLruCache(String moduleName, AVFSMemoryCacheConfig config) {
        this(moduleName, config, AVFSMemoryType.FILE_MEMORY);
    }

    public AVFSExtMemoryLruCache(String moduleName, AVFSMemoryType type) {
        this(moduleName, AVFSMemoryCacheConfig.getDefaultConfig(), type);
    }

    public AVFSExtMemoryLruCache(String moduleName, AVFSMemoryCacheConfig config, AVFSMemoryType type) {
        super(moduleName);
        mConfig = config;

        // The LRU is built once from the initial config, and later configs reach it only through
        // trimToSize, so mMaxFreeSize keeps its starting value.
        mLruCache = new AVFSLruCache(mConfig.mMaxSize, mConfig.mMaxFreeSize);
        mType = type;
    }

    @Override
    public boolean containObjectForKey(@NonNull String extKey, @NonNull String key) {
        // Empty key parts are rejected before the composite key is built, so they never reach the
        // LRU.
        if (TextUtils.isEmpty(extKey) || TextUtils.isEmpty(key)) {
            return false;
        }

        return mLruCache.contain(AVFSCacheUtils.getKeyString(extKey, key));
    }

    @Nullable
    @Override
    public Object objectForKey(@NonNull String extKey, @NonNull String key) {
        if (TextUtils.isEmpty(extKey) || TextUtils.isEmpty(key)) {
            return null;
        }

        // An exception from the lookup is logged and returns null without recording a miss.
        try {
            Object ret = mLruCache.getObject(AVFSCacheUtils.getKeyString(extKey, key));
            if (ret != null) {
                commitHitSuccess();
            } else {
                commitHitFail();
            }
            return ret;

        } catch (Exception e) {
            AVFSCacheLog.d(TAG, "ERROR objectForKey: ", extKey, key);
        }
        return null;
    }

    @Override
    public void evictValueForKey(String moduleName, String key) {
        // 不需要实现
    }

    @Override
    public boolean setObjectForKey(String extKey, @NonNull String key, Object value, int expiryTime) {
        if (TextUtils.isEmpty(extKey) || TextUtils.isEmpty(key)) {
            return false;
        }

        // A null value works as a delete and still reports success.
        if (value == null) {
            mLruCache.release(mLruCache.remove(AVFSCacheUtils.getKeyString(extKey, key)));
            return true;
        }

        // 如果内存缓存内有对应内容，先进行清理
        if (containObjectForKey(extKey, key)) {
            mLruCache.release(mLruCache.remove(AVFSCacheUtils.getKeyString(extKey, key)));
        }

        //保证最大容量
        mLruCache.putObject(AVFSCacheUtils.getKeyString(extKey, key), value);
        // Trimming can evict entries right after the insert. The result re-checks presence, so
        // true means the entry was still held once the cache was back within mMaxSize.
        trimToSize(mConfig.mMaxSize);
        return containObjectForKey(extKey, key);
    }

    @Override
    public boolean removeObjectForKey(String extKey, @NonNull String key) {
        if (TextUtils.isEmpty(extKey) || TextUtils.isEmpty(key)) {
            // Empty keys count as already removed, so this method always returns true.
            return true;
        }

        mLruCache.release(mLruCache.remove(AVFSCacheUtils.getKeyString(extKey, key)));

        // The counter grows on every call that gets here, whether or not the key was present.
        AVFSCacheLog.d(TAG, "evicted:", ++mEvicted);

        return true;
    }

    @Override
    public boolean removeAllObject() {
        // Only the entries are cleared; the hit, miss and evicted counters keep their values.
        mLruCache.evictAll();
        return true;
    }

    @Override
    public InputStream inputStreamForKey(@NonNull String extKey, @NonNull String key) {
        if (TextUtils.isEmpty(extKey) || TextUtils.isEmpty(key)) {
            return null;
        }

        byte[] bytes = mLruCache.getBytes(AVFSCacheUtils.getKeyString(extKey, key));
        // The stream covers only the recorded length, not the array's full size. A missing or
        // negative length counts as a miss even when bytes exist.
        Integer length = mLruCache.mKeyLength.get(AVFSCacheUtils.getKeyString(extKey, key));

        if (bytes != null && length != null && length >= 0) {
            commitHitSuccess();
            return new ByteArrayInputStream(bytes, 0, length);
        } else {
            commitHitFail();
            return null;
        }
    }

    @Override
    public boolean setStreamForKey(@NonNull String extKey, @NonNull String key, @NonNull InputStream is, int expiryTime,
                                   String fileType) {
        if (TextUtils.isEmpty(extKey) || TextUtils.isEmpty(key)) {
            return false;
        }

        // A null stream works as a delete and reports success.
        if (is == null) {
            mLruCache.release(mLruCache.remove(AVFSCacheUtils.getKeyString(extKey, key)));
            return true;
        }

        // 如果内存缓存内有对应内容，先进行清理
        if (containObjectForKey(extKey, key)) {
            mLruCache.release(mLruCache.remove(AVFSCacheUtils.getKeyString(extKey, key)));
        }

        AVFSCacheLog.d(TAG, "setStreamForKey", mModuleName, extKey, key);
        // The whole input is buffered before anything is stored. For example, a 2500-byte stream
        // is read as 1024, 1024 and 452 bytes, then one copy goes to the LRU.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            //首先读取所有
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            //然后src拷贝到中间桥梁byte[]
            mLruCache.putBytes(AVFSCacheUtils.getKeyString(extKey, key), outputStream.toByteArray());

            //保证最大容量
            trimToSize(mConfig.mMaxSize);
            // Unlike setObjectForKey, this reports success without checking whether the trim kept
            // the new entry.
            return true;
        } catch (Exception e) {
            AVFSCacheLog.d(TAG, e, "Error setStreamForKey: ", extKey);
            // If reading fails, the old entry has already been removed, so the key is absent
            // afterwards.
            return false;
        } finally {
            try {
                outputStream.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public ArrayList<String> extendsKeysForKey(String moduleName) {
        // No extended keys are kept here; callers get null rather than an empty list.
        return null;
    }

    public void trimToSize(long maxSize) {
        // Zero is allowed and empties the cache; only negative limits throw.
        if (maxSize < 0) {
            throw new RuntimeException("maxSize for AVFSMemoryCache cannot be less than zero!");
        }

        AVFSCacheLog.d(TAG, "trimToSize", maxSize);
        // A positive limit is saved before trimming, so it also bounds every later write until
        // updateConfig supplies a new config; zero only empties the cache and keeps the limit.
        if (maxSize > 0) {
            mConfig.mMaxSize = maxSize;
        }
        mLruCache.trimToSize(maxSize);

        AVFSCacheLog.d("AVFSMemoryCacheMonitor",
                mLruCache.mCurrentSize + "/" + mLruCache.mMaxSize + "; count:" + mLruCache.mCurrentMemMap.size()
                        + "; hits: " + mHitCount
                        + "; missed: " + mHitFail
                        + "; evicted: " + mEvicted);
    }

    public void updateConfig(AVFSMemoryCacheConfig config) {
        mConfig = config;
        trimToSize(mConfig.mMaxSize);
    }

    public void commitHitSuccess() {
        AVFSCacheLog.d(TAG, "commitHitSuccess", mModuleName, ++mHitCount);

        AVFSCacheLog.d("AVFSMemoryCacheMonitor",
                mLruCache.mCurrentSize + "/" + mLruCache.mMaxSize + "; count:" + mLruCache.mCurrentMemMap.size()
                        + "; hits: " + mHitCount
                        + "; missed: " + mHitFail
                        + "; evicted: " + mEvicted);

        AVFSSDKAppMonitor monitor = AVFSAdapterManager.getInstance().getCacheMonitor();
        if (monitor != null) {
            monitor.hitMemoryCacheForModule(getModuleNameForMonitor(), true);
        }
    }

    public void commitHitFail() {
        // The message is empty; only the module name and the incremented miss count are logged.
        AVFSCacheLog.d(TAG, "", mModuleName, ++mHitFail);
        AVFSCacheLog.d("AVFSMemoryCacheMonitor",
                mLruCache.mCurrentSize + "/" + mLruCache.mMaxSize + "; count:" + mLruCache.mCurrentMemMap.size()
                        + "; hits: " + mHitCount
                        + "; missed: " + mHitFail
                        + "; evicted: " + mEvicted);

        AVFSSDKAppMonitor monitor = AVFSAdapterManager.getInstance().getCacheMonitor();
        if (monitor != null) {
            monitor.hitMemoryCacheForModule(getModuleNameForMonitor(), false);
        }
    }

    private String getModuleNameForMonitor() {
        switch (mType) {
            case STAND_ALONE:
                return mModuleName;
            case FILE_MEMORY:
                return mModuleName + "-FileMemoryCache";
            case SQLITE_MEMORY:
                return mModuleName + "-SQLiteMemoryCache";
        }

        // A type outside the three cases gives a null monitor name.
        return null;
    }

    @Override
    public long lengthForKey(String extKey, String key) {
        // -1 means unknown: an empty key part, an absent entry, or no recorded length.
        if (!TextUtils.isEmpty(extKey) && !TextUtils.isEmpty(key)) {
            boolean isContain = containObjectForKey(extKey, key);
            if (isContain) {
                Integer length = mLruCache.mKeyLength.get(AVFSCacheUtils.getKeyString(extKey, key));
                if (length != null) {
                    return length;
                }
            }
        }

        return -1;
    }

    @Override
    public void trimMemoryCache(int level) {
        // For example, TRIM_MEMORY_MODERATE or higher empties the cache with limit 0, and later
        // writes are held again up to the configured limit. A
        // BACKGROUND-level signal with mMaxSize 8 MB trims to 4 MB, and because trimToSize saves
        // the limit, each further background signal halves it again. Levels below BACKGROUND are
        // ignored.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            trimToSize(0);
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            // A limit already at 0 is left alone instead of being halved.
            if (mConfig != null && mConfig.mMaxSize > 0) {
                trimToSize(mConfig.mMaxSize / 2);
            }
        }
    }

    @Override
    public void setClassLoader(ClassLoader classLoader) {
        mClassLoader = classLoader;
        if (mLruCache != null) {
            mLruCache.setClassLoader(mClassLoader);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

}
