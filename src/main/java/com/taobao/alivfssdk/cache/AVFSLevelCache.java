/*
 * Chains two caches into two tiers: a memory tier read first and a second tier read on a memory
 * miss, with second-tier hits copied back into memory. Writes and removals go to memory first and
 * stop with false when it fails, so the second tier is only touched after memory succeeds. Reads
 * and writes time each tier with the wall clock and report hit flags and times to the adapter's
 * cache monitor. Which monitor call is made depends on whether the second tier is a file cache or
 * an SQLite cache. Either tier may be null and is then skipped.
 */
package com.taobao.alivfssdk.cache;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.alivfsadapter.AVFSAdapterManager;
import com.taobao.alivfsadapter.AVFSSDKAppMonitor;
import com.taobao.alivfssdk.cache.impl.file.AVFSFileCache;
import com.taobao.alivfssdk.cache.impl.kv.AVFSSQLiteCache;
import com.taobao.alivfssdk.utils.AVFSCacheLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AVFSLevelCache extends AVFSBaseCache {

    private static final String TAG = "AVFSLevelCache";
    /**
     * First tier: every read checks it before mExtendCache, and every write goes to it first. May
     * be null, in which case each method skips it.
     */
    private final IAVFSCache mMemCache;
    /**
     * Second tier. Its runtime class picks the monitor call in commitReadInfo and commitWriteInfo.
     * A tier that is neither a file cache nor an SQLite cache is never reported.
     */
    private final IAVFSCache mExtendCache;

    public AVFSLevelCache(String moduleName, IAVFSCache memCache, IAVFSCache cache) {
        super(moduleName);
        mMemCache = memCache;
        mExtendCache = cache;
    }

    @Override
    public boolean containObjectForKey(@NonNull String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        // The second tier is only asked when memory says no. A null memory tier falls straight
        // through to it.
        boolean contain = false;
        if (mMemCache != null) {
            contain = mMemCache.containObjectForKey(key);
        }
        if (!contain && mExtendCache != null) {
            contain = mExtendCache.containObjectForKey(key);
        }
        return contain;
    }

    @Nullable
    @Override
    public Object objectForKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        // memCostTime stays 0 when there is no memory tier, and diskCostTime stays 0 on a memory
        // hit, so the report shows which tier served the read.
        long start = System.currentTimeMillis();
        Object ret = null;
        boolean memHitRate = false;
        long memCostTime = 0;
        if (mMemCache != null) {
            ret = mMemCache.objectForKey(key);
            if (ret != null) {
                memHitRate = true;
            }
            memCostTime = System.currentTimeMillis() - start;
        }

        long diskCostTime = 0;
        if (ret == null && mExtendCache != null) {
            long start2 = System.currentTimeMillis();
            ret = mExtendCache.objectForKey(key);
            diskCostTime = System.currentTimeMillis() - start2;
            if (ret != null) {
                if (mMemCache != null) {
                    // Promotes a second-tier hit into memory through the overload without a disk
                    // limit, so the next read of this key is a memory hit.
                    mMemCache.setObjectForKey(key, ret);
                }
            }
        }

        // The report is sent only if a tier still holds the key, which costs a second round of
        // contain lookups after the fetch. Reads of absent keys are never reported. success is
        // true whenever either tier returned a value.
        if (containObjectForKey(key)) {
            commitReadInfo(mExtendCache, ret != null, memHitRate, memCostTime, diskCostTime);
        }
        return ret;
    }

    @Override
    public InputStream inputStreamForKey(@NonNull String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        InputStream ret = null;
        long start = System.currentTimeMillis();
        boolean memHitRate = false;
        long memCostTime = 0;
        if (mMemCache != null) {
            ret = mMemCache.inputStreamForKey(key);
            if (ret != null) {
                memHitRate = true;
            }
            memCostTime = System.currentTimeMillis() - start;
        }
        long diskCostTime = 0;
        if (ret == null && mExtendCache != null) {
            long start2 = System.currentTimeMillis();
            ret = mExtendCache.inputStreamForKey(key);
            diskCostTime = System.currentTimeMillis() - start2;
            if (ret != null) {
                if (mMemCache != null) {
                    // A second-tier hit is copied into memory on an AsyncTask instead of reusing
                    // ret, since ret goes back to the caller and a stream can only be read once.
                    // The task opens its own stream from the second tier, and closes that
                    // stream after setStreamForKey returns.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            InputStream stream = mExtendCache.inputStreamForKey(key);
                            if (stream != null) {
                                if (mMemCache != null) {
                                    mMemCache.setStreamForKey(key, stream);
                                }
                            }
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }
                    }.execute();
                }
            }
        }

        if (containObjectForKey(key)) {
            commitReadInfo(mExtendCache, ret != null, memHitRate, memCostTime, diskCostTime);
        }
        return ret;
    }


    @Override
    public boolean setObjectForKey(String key, Object object, int diskLimit) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        long memCostTime = 0;
        boolean ret = false;
        // If the memory write fails, this returns false at once. No monitor report is sent and the
        // second tier is left as it was.
        long start = System.currentTimeMillis();
        if (mMemCache != null) {
            ret = mMemCache.setObjectForKey(key, object, diskLimit);
            memCostTime = System.currentTimeMillis() - start;
            if (!ret) {
                return false;
            }
        }
        long diskCostTime = 0;
        if (mExtendCache != null) {
            long start2 = System.currentTimeMillis();
            // When a second tier exists, its result replaces the memory result. So true from
            // memory and false here returns false, while memory keeps the value.
            ret = mExtendCache.setObjectForKey(key, object, diskLimit);
            diskCostTime = System.currentTimeMillis() - start2;
        }
        // Nothing is reported when mExtendCache is null, because commitWriteInfo needs a non-null
        // storage.
        commitWriteInfo(mExtendCache, ret, memCostTime, diskCostTime);
        return ret;
    }


    @Override
    public boolean setStreamForKey(@NonNull String key, @NonNull InputStream stream, int diskLimit) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        long start = System.currentTimeMillis();

        // The same bytes must be fed to both tiers, and only a ByteArrayInputStream can be rewound
        // by reset() below. So any other stream is first buffered in 1024-byte chunks, and the
        // whole payload is held in memory. For example, a 5000-byte stream takes four full reads
        // plus one of 904 bytes before read returns -1.
        InputStream resetStream = stream;
        if (!(resetStream instanceof ByteArrayInputStream)) {
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                int bytesRead;
                byte[] data = new byte[1024];
                while ((bytesRead = stream.read(data)) != -1) {
                    buf.write(data, 0, bytesRead);
                }
                resetStream = new ByteArrayInputStream(buf.toByteArray());
            } catch (Exception e) {
                AVFSCacheLog.d(TAG, e, "Error setStreamForKey: ", key);
                return false;
            }
        }

        long memCostTime = 0;
        long diskCostTime = 0;
        boolean ret = false;

        try {
            if (mMemCache != null) {
                ret = mMemCache.setStreamForKey(key, resetStream, diskLimit);
                // start was taken before buffering, so memCostTime includes the time spent copying
                // the stream.
                memCostTime = System.currentTimeMillis() - start;
                // Rewinds to the mark, which for a stream built above is the first byte, so the
                // second tier reads the full payload. The rewind happens before the failure check.
                resetStream.reset();
                if (!ret) {
                    return false;
                }
            }
            if (mExtendCache != null) {
                long start2 = System.currentTimeMillis();
                ret = mExtendCache.setStreamForKey(key, resetStream, diskLimit);
                diskCostTime = System.currentTimeMillis() - start2;
            }
        } catch (Exception e) {
            AVFSCacheLog.e(TAG, e, "Error setStreamForKey: ", key);
            return false;
        }
        commitWriteInfo(mExtendCache, ret, memCostTime, diskCostTime);
        return ret;
    }


    @Override
    public boolean removeObjectForKey(String key) {
        if (TextUtils.isEmpty(key)) {
            // An empty key counts as already removed and returns true, unlike reads and writes,
            // which give null or false.
            return true;
        }

        // Same order as writes: a false from memory stops before the second tier, so the key can
        // remain there.
        boolean ret = false;
        if (mMemCache != null) {
            ret = mMemCache.removeObjectForKey(key);
            if (!ret) {
                return false;
            }
        }
        if (mExtendCache != null) {
            ret = mExtendCache.removeObjectForKey(key);
        }
        return ret;
    }

    @Override
    public boolean removeAllObject() {
        // With both tiers null, this returns false.
        boolean ret = false;
        if (mMemCache != null) {
            ret = mMemCache.removeAllObject();
            if (!ret) {
                return false;
            }
        }
        if (mExtendCache != null) {
            ret = mExtendCache.removeAllObject();
        }
        return ret;
    }

    @Override
    public long lengthForKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        // Only a positive length counts as found. 0 or a negative value from memory falls through
        // to the second tier. The last tier's value is returned as it stands, or -1 when both
        // tiers are null. An empty key gives 0, not -1.
        long ret = -1;
        if (mMemCache != null) {
            ret = mMemCache.lengthForKey(key);
            if (ret > 0) {
                return ret;
            }
        }
        if (mExtendCache != null) {
            ret = mExtendCache.lengthForKey(key);
            if (ret > 0) {
                return ret;
            }
        }
        return ret;
    }

    @Override
    public void trimMemoryCache(int level) {
        // Forwards the level unchanged to both tiers.
        if (mMemCache != null) {
            mMemCache.trimMemoryCache(level);
        }
        if (mExtendCache != null) {
            mExtendCache.trimMemoryCache(level);
        }
    }

    @Override
    public void setClassLoader(ClassLoader classLoader) {
        // Both tiers get the same loader; a null tier is skipped.
        if (mMemCache != null) {
            mMemCache.setClassLoader(classLoader);
        }
        if (mExtendCache != null) {
            mExtendCache.setClassLoader(classLoader);
        }
    }

    /**
     * Sends one read event to the adapter's monitor and writes the same figures to the debug log
     * under the AlivfsSDK tag. Nothing is sent when no monitor is registered, when storage is
     * null, or when storage is neither a file nor an SQLite cache.
     */
    private void commitReadInfo(IAVFSCache storage, boolean success, boolean memHit, long memCostTime, long diskCostTime) {
        AVFSSDKAppMonitor appMonitor = AVFSAdapterManager.getInstance().getCacheMonitor();
        if (appMonitor != null && storage != null) {
            if (storage instanceof AVFSFileCache) {
                appMonitor.readFileCacheForModule(mModuleName, success, memHit, memCostTime, diskCostTime);
                AVFSCacheLog.d("AlivfsSDK", "[CacheRead]", " read file cache for module ", mModuleName, " success ? ", success
                        , "hitMemory: ", memHit, "memTime: ", memCostTime, "diskTime", diskCostTime);
            } else if (storage instanceof AVFSSQLiteCache) {
                appMonitor.readSQLiteCacheForModule(mModuleName, success, memHit, memCostTime, diskCostTime);
                AVFSCacheLog.d("AlivfsSDK", "[CacheRead]", " read sqlite cache for module ", mModuleName, " success ? ", success
                        , "hitMemory: ", memHit, "memTime: ", memCostTime, "diskTime", diskCostTime);
            }
        }
    }

    /**
     * Write counterpart of commitReadInfo without the memory-hit flag. The same three conditions
     * suppress the report.
     */
    private void commitWriteInfo(IAVFSCache storage, boolean success, long memCostTime, long diskCostTime) {
        AVFSSDKAppMonitor appMonitor = AVFSAdapterManager.getInstance().getCacheMonitor();
        if (appMonitor != null && storage != null) {
            if (storage instanceof AVFSFileCache) {
                AVFSCacheLog.d("AlivfsSDK", "[CacheWrite]", " write file cache for module ", mModuleName, " success ? ", success
                        , "memTime: ", memCostTime, "diskTime", diskCostTime);
                appMonitor.writeFileCacheForModule(mModuleName, success, memCostTime, diskCostTime);
            } else if (storage instanceof AVFSSQLiteCache) {
                appMonitor.writeSQLiteCacheForModule(mModuleName, success, memCostTime, diskCostTime);
                AVFSCacheLog.d("AlivfsSDK", "[CacheWrite]", " write sqlite cache for module ", mModuleName, " success ? ", success
                        , "memTime: ", memCostTime, "diskTime", diskCostTime);
            }
        }
    }
}
