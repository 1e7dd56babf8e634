/*
 * A named in-memory cache that keeps objects and byte streams in an AVFSLruCache, under the
 * AVFSBaseCache key/value contract. Every write path first drops any old value for the key, then
 * stores the new one and trims the LRU to the configured maximum size. Every read reports a hit or
 * a miss to the app-wide cache monitor, under a name built from the module name and the memory
 * type. trimToSize writes a positive new limit back into the shared config, so memory-pressure trims
 * also lower the limit that later writes trim to.
 */
package com.taobao.alivfssdk.cache.impl.memory;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.alivfsadapter.AVFSAdapterManager;
import com.taobao.alivfsadapter.AVFSSDKAppMonitor;
import com.taobao.alivfssdk.cache.AVFSBaseCache;
import com.taobao.alivfssdk.utils.AVFSCacheLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AVFSMemoryLruCache extends AVFSBaseCache {
  private static final String TAG = "AVFSMemoryLruCache";
  private final AVFSLruCache mLruCache;
  private AVFSMemoryCacheConfig mConfig;
  public AVFSMemoryType mType = AVFSMemoryType.STAND_ALONE;

  public AVFSMemoryLruCache(String moduleName) {
    this(moduleName, AVFSMemoryCacheConfig.getDefaultConfig());
  }

  public AVFSMemoryLruCache(String moduleName, AVFSMemoryType type) {
    this(moduleName, AVFSMemoryCacheConfig.getDefaultConfig(), type);
  }

  public AVFSMemoryLruCache(String moduleName, AVFSMemoryCacheConfig config) {
    this(moduleName, config, AVFSMemoryType.STAND_ALONE);
  }

  /**
   * The LRU is built from the config's size limits and is given the base class's class loader at
   * once, so later object reads use that loader.
   */
  public AVFSMemoryLruCache(String moduleName, AVFSMemoryCacheConfig config,
      AVFSMemoryType type) {
    super(moduleName);
    this.mConfig = config;
    this.mLruCache = new AVFSLruCache(mConfig.mMaxSize, mConfig.mMaxFreeSize);
    this.mLruCache.setClassLoader(mClassLoader);
    this.mType = type;
  }

  @Override public boolean containObjectForKey(@NonNull String key) {
    if (TextUtils.isEmpty(key)) {
      return false;
    }
    return mLruCache.contain(key);
  }

  @Nullable @Override public Object objectForKey(String key) {
    if (TextUtils.isEmpty(key)) {
      return null;
    }
    Object o = null;
    try {
      // Any exception from the LRU read is logged and turned into a null result; no hit or miss is
      // recorded in that case.
      o = mLruCache.getObject(key);
      if(o != null) {
        commitHitSuccess();
      }else{
        commitHitFail();
      }
    } catch (Exception e) {
      AVFSCacheLog.d(TAG, "ERROR objectForKey: ", key);
    }
    return o;
  }

  @Override public boolean setObjectForKey(String key, Object object, int flag) {
    if (TextUtils.isEmpty(key)) {
      return false;
    }
    // Storing null deletes the key and still reports success.
    if (object == null) {
      mLruCache.release(mLruCache.remove(key));
      return true;
    }
    if (containObjectForKey(key)) {
      mLruCache.release(mLruCache.remove(key));
    }
    mLruCache.putObject(key, object);
    trimToSize(mConfig.mMaxSize);
    // Success is measured after trimming, so a value that is evicted straight away by the size
    // limit returns false.
    return containObjectForKey(key);
  }

  @Override public boolean removeObjectForKey(String key) {
    if (TextUtils.isEmpty(key)) {
      return true;
    }
    mLruCache.release(mLruCache.remove(key));
    return true;
  }

  @Override public boolean removeAllObject() {
    mLruCache.evictAll();
    return true;
  }

  @Override public InputStream inputStreamForKey(@NonNull String key) {
    if (TextUtils.isEmpty(key)) {
      return null;
    }
    byte[] bytes = mLruCache.getBytes(key);
    // A key with no recorded length counts as length 0 and is reported as a miss, even if bytes
    // are present.
    int length = mLruCache.mKeyLength.get(key) == null ? 0 : mLruCache.mKeyLength.get(key);
    if (bytes == null || length <= 0) {
      commitHitFail();
      return null;
    }
    // The stream covers only the first length bytes of the stored array.
    InputStream is = new ByteArrayInputStream(bytes, 0, length);
    commitHitSuccess();
    return is;
  }

  @Override public boolean setStreamForKey(@NonNull String key, @NonNull InputStream value, int flag) {
    if (TextUtils.isEmpty(key)) {
      return false;
    }
    AVFSCacheLog.d(TAG, "setStreamForKey", mModuleName, key);
    if (value == null) {
      mLruCache.release(mLruCache.remove(key));
      return true;
    }
    if (containObjectForKey(key)) {
      mLruCache.release(mLruCache.remove(key));
    }
    ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
    try {
      int length = 0;
      // The whole input is copied into memory before it is stored. An IOException part-way through
      // returns false after the old value has already been removed.
      byte[] buff = mLruCache.offer(1024);
      while ((length = value.read(buff)) != -1) {
        swapStream.write(buff, 0, length);
      }
      byte[] in2b = swapStream.toByteArray();
      mLruCache.putBytes(key, in2b);
      trimToSize(mConfig.mMaxSize);
      return true;
    } catch (Exception e) {
      AVFSCacheLog.d(TAG, e, "Error setStreamForKey: ", key);
      return false;
    }
  }

  @Override public long lengthForKey(String key) {
    // Unknown keys and keys with no recorded length both give -1, so callers cannot tell these two
    // cases apart.
    if (TextUtils.isEmpty(key) || !containObjectForKey(key)) {
      return -1;
    }
    Integer length = mLruCache.mKeyLength.get(key);
    return length == null ? -1 : length;
  }

  @Override public void trimMemoryCache(int level) {
    // Level 60 and above empties the cache and keeps the limit. Levels 40 to 59 halve the
    // current limit, so a limit of 1000 becomes 500 and a second call makes it 250. Lower levels
    // do nothing.
    if (level >= 60) {
      trimToSize(0);
    } else if (level >= 40) {
      if (mConfig != null && mConfig.mMaxSize > 0) {
        trimToSize(mConfig.mMaxSize / 2);
      }
    }
  }

  /**
   * Negative sizes are rejected before anything changes. A positive new size replaces
   * mConfig.mMaxSize for all later writes; zero only empties the cache and keeps the limit.
   */
  public void trimToSize(long size) {
    if (size < 0) {
      throw new RuntimeException("maxSize for AVFSMemoryCache cannot be less than zero!");
    }
    if (size > 0) {
      mConfig.mMaxSize = size;
    }
    mLruCache.trimToSize(size);
  }

  /**
   * The new config's limit is applied immediately, so shrinking it evicts entries now.
   */
  public void updateConfig(AVFSMemoryCacheConfig config) {
    this.mConfig = config;
    trimToSize(mConfig.mMaxSize);
  }

  public void commitHitSuccess() {
    AVFSSDKAppMonitor cacheMonitor = AVFSAdapterManager.getInstance().getCacheMonitor();
    if (cacheMonitor != null) {
      cacheMonitor.hitMemoryCacheForModule(getModuleNameForMonitor(), true);
    }
  }

  public void commitHitFail() {
    AVFSSDKAppMonitor cacheMonitor = AVFSAdapterManager.getInstance().getCacheMonitor();
    if (cacheMonitor != null) {
      cacheMonitor.hitMemoryCacheForModule(getModuleNameForMonitor(), false);
    }
  }

  /**
   * For module "feed" with FILE_MEMORY this gives "feed-FileMemoryCache". STAND_ALONE uses the
   * bare module name.
   */
  private String getModuleNameForMonitor() {
    switch (mType) {
      case STAND_ALONE: {
        return mModuleName;
      }
      case FILE_MEMORY: {
        return mModuleName + "-FileMemoryCache";
      }
      case SQLITE_MEMORY: {
        return mModuleName + "-SQLiteMemoryCache";
      }
      default: {
        return null;
      }
    }
  }

  @Override public void setClassLoader(ClassLoader classLoader) {
    this.mClassLoader = classLoader;
    // The loader is passed on to the LRU only once the LRU exists.
    if (this.mLruCache != null) {
      this.mLruCache.setClassLoader(mClassLoader);
    }
  }

  @Override protected void finalize() throws Throwable {
    super.finalize();
  }

  public enum AVFSMemoryType {
    STAND_ALONE,
    FILE_MEMORY,
    SQLITE_MEMORY
  }
}
