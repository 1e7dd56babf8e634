/*
 * Combines two IAVFSExtCache levels, a first level and an extend level, behind one cache keyed by
 * a key plus an extendsKey. Reads try the first level and fall back to the extend level. On an
 * extend-level hit the value is copied back into the first level, unless mHasTopMemoryCache is
 * set. Writes and removals go to the first level before the extend level, and a first-level
 * failure stops the call before the extend level is touched. Timings of each level are gathered
 * and reported through commitReadInfo and commitWriteInfo, which report only when the extend level
 * is an AVFSLevelFileCache.
 */
package com.taobao.alivfssdk.cache;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.alivfsadapter.AVFSAdapterManager;
import com.taobao.alivfsadapter.AVFSSDKAppMonitor;
import com.taobao.alivfssdk.cache.impl.file.AVFSLevelFileCache;
import com.taobao.alivfssdk.utils.AVFSCacheLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 用于支持多级缓存方案的缓存组件：第一级为memCache，第二级为extendCache
 */
public class AVFSExtLevelCache extends AVFSExtBaseCache
{
  private static final String TAG = "AVFSExtLevelCache";

  private final IAVFSExtCache mMemCache;
  private final IAVFSExtCache mExtendCache;
  /**
   * When true, writes skip mMemCache and reads never copy into it, but containment, reads, length
   * and removal still consult mMemCache first.
   */
  private final boolean mHasTopMemoryCache;

  /**
   * 构建一个extendsKey cache
   *     @param moduleName    模块名，比如"news_downloader"
   *     @param memCache      第一级缓存，一般为在内存的缓存
   *     @param extendCache      第二级缓存，一般为在磁盘的缓存
   */

  public AVFSExtLevelCache(String moduleName, IAVFSExtCache memCache, IAVFSExtCache extendCache)
  {
    // Delegates with hasTopMemoryCache false, so reads copy extend-level hits into memory and
    // writes go to both levels.
    this(moduleName, false, memCache, extendCache);
  }

  /**
   *  构建一个extendsKey cache
   *   @param moduleName            模块名，比如"news_downloader"
   *   @param hasTopMemoryCache     内存缓存是否由上层自己管理；为true时读写不经过memCache
   *   @param memCache              第一级缓存，一般为在内存的缓存
   *   @param extendCache              第二级缓存，一般为在磁盘的缓存
   */

  public AVFSExtLevelCache(String moduleName, boolean hasTopMemoryCache, IAVFSExtCache memCache, IAVFSExtCache extendCache)
  {
    // Either level may be null; every method checks each level for null before using it.
    super(moduleName);
    mMemCache = memCache;
    mExtendCache = extendCache;
    mHasTopMemoryCache = hasTopMemoryCache;
  }


  /**
   * 查询key对应的数据是否存在
   *   @param key        键值
   *   @param extendsKey    附属信息
   *   @return          true：存在，false：不存在
   */

  @Override
  public boolean containObjectForKey(@NonNull String key, @NonNull String extendsKey)
  {
    // Empty arguments report absence without asking either level.
    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extendsKey)) {
      return false;
    }
    boolean result = false;
    // The first level is asked first, so a hit there never touches the extend level.
    if (mMemCache != null) {
      result = mMemCache.containObjectForKey(key, extendsKey);
      if (result) {
        return true;
      }
    }
    if (mExtendCache != null) {
      result = mExtendCache.containObjectForKey(key, extendsKey);
    }

    return result;
  }

  /**
   * 同步接口,读取base的extendsKey对应的数据
   *   @param key        键值
   *   @param extendsKey    内部包含extendsKey的对象
   *   @return          返回key对应的value，失败时返回null
   */

  @Nullable
  @Override
  public Object objectForKey(String key, @NonNull String extendsKey)
  {
    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extendsKey)) {
      return null;
    }
    Object object = null;
    // A level that is not consulted keeps a time of 0; for example, a memory hit reports diskTime
    // 0.
    long memTime = 0;
    long diskTime = 0;
    boolean hitMemory = false;
    if (mMemCache != null) {
      long startTime = System.currentTimeMillis();
      object = mMemCache.objectForKey(key, extendsKey);
      hitMemory = object != null;
      memTime = System.currentTimeMillis() - startTime;
    }
    if (object == null && mExtendCache != null) {
      long startTime = System.currentTimeMillis();
      object = mExtendCache.objectForKey(key, extendsKey);
      diskTime = System.currentTimeMillis() - startTime;
      // 保存至memCache
      if (object != null && !mHasTopMemoryCache && mMemCache != null) {
        mMemCache.setObjectForKey(key, extendsKey, object);
      }
    }
    // Statistics are committed only when some level reports the key, so a miss on both levels is
    // never reported. After a copy-back, this check is answered by the first level.
    if (containObjectForKey(key, extendsKey)) {
      // Success follows the returned value, so an entry that exists but reads back null is
      // reported as a failed read.
      commitReadInfo(mExtendCache, object != null, hitMemory, memTime, diskTime);
    }
    return object;
  }

  /**
   * 同步接口,读取base的extendsKey对应的数据
   *   @param key        键值
   *   @param extendsKey    内部包含extendsKey的对象
   *   @return          返回key对应的inputStream，失败时返回null
   */

  @Override
  public InputStream inputStreamForKey(@NonNull String key, @NonNull String extendsKey)
  {
    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extendsKey)) {
      return null;
    }

    InputStream stream = null;
    long memTime = 0;
    long diskTime = 0;
    boolean hitMemory = false;
    if (mMemCache != null) {
      long startTime = System.currentTimeMillis();
      stream = mMemCache.inputStreamForKey(key, extendsKey);
      hitMemory = stream != null;
      memTime = System.currentTimeMillis() - startTime;
    }
    if (stream == null && mExtendCache != null) {
      long startTime = System.currentTimeMillis();
      stream = mExtendCache.inputStreamForKey(key, extendsKey);
      diskTime = System.currentTimeMillis() - startTime;
      // 异步保存至memCache
      if (stream != null && !mHasTopMemoryCache && mMemCache != null) {
        // A second stream is opened in the background because the first stream is returned to the
        // caller and must not be consumed here. The caller owns and must close the returned
        // stream.
        new AsyncTask<Void, Void, Void>() {
          @Override
          protected Void doInBackground(Void... params) {
            InputStream stream = mExtendCache.inputStreamForKey(key, extendsKey);
            if (stream != null && mMemCache != null) {
              mMemCache.setStreamForKey(key, extendsKey, stream);
            }

            // Only the background task's own stream is closed, after the first level has been
            // given it.
            if (stream != null) {
              try {
                stream.close();
              } catch (Exception ignore) {
                ignore.printStackTrace();
              }
            }
            return null;
          }
        }.execute();
      }
    }
    if (containObjectForKey(key, extendsKey)) {
      commitReadInfo(mExtendCache, stream != null, hitMemory, memTime, diskTime);
    }
    return stream;
  }

  /**
   * 同步接口,保存key对应的数据
   *   @param key        键值
   *   @param extendsKey    内部包含extendsKey的对象
   *   @param value      需要缓存的对象，注意内部必须包含extendsKey
   *   @param encryptType   对value的加密类型
   *   @return          值设置是否成功，若内部设置key，extendsKey或则保存失败，返回为false
   */

  @Override
  public boolean setObjectForKey(String key, @NonNull String extendsKey, Object value, int encryptType)
  {
    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extendsKey)) {
      return false;
    }
    long memTime = 0;
    long diskTime = 0;
    long startTime;
    boolean result = false;
    // With a top-level memory cache, only the extend level is written and memTime stays 0.
    if (mHasTopMemoryCache) {
      if (mExtendCache != null) {
        startTime = System.currentTimeMillis();
        result = mExtendCache.setObjectForKey(key, extendsKey, value, encryptType);
        diskTime = System.currentTimeMillis() - startTime;
      }
    } else {
      if (mMemCache != null) {
        startTime = System.currentTimeMillis();
        result = mMemCache.setObjectForKey(key, extendsKey, value, encryptType);
        memTime = System.currentTimeMillis() - startTime;
        // A first-level failure returns before the extend level is written and before any
        // statistics are committed.
        if (!result) {
          return false;
        }
      }
      if (mExtendCache != null) {
        startTime = System.currentTimeMillis();
        result = mExtendCache.setObjectForKey(key, extendsKey, value, encryptType);
        diskTime = System.currentTimeMillis() - startTime;
      }
    }
    // The result is the extend level's when it exists, otherwise the first level's, and false when
    // neither level exists.
    commitWriteInfo(mExtendCache, result, memTime, diskTime);
    return result;
  }

  /**
   * 同步接口,保存key对应的数据流
   *   @param key        键值
   *   @param extendsKey    inputStream对应的extendsKey
   *   @param inputStream   流数据
   *   @param encryptType   对value的加密类型
   *   @return          值设置是否成功，若内部设置key，extendsKey或则保存失败，返回为false
   */

  @Override
  public boolean setStreamForKey(@NonNull String key, @NonNull String extendsKey, @NonNull InputStream inputStream, int encryptType, String extendsData)
  {
    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extendsKey)) {
      return false;
    }
    // 复制为可reset的流，以便依次写入两级缓存
    InputStream streamCopy = inputStream;
    // Any stream other than a ByteArrayInputStream is read fully, in 1024-byte chunks until -1,
    // into memory so that it can be rewound and written to both levels. The caller's stream is not
    // closed here.
    if (!(inputStream instanceof ByteArrayInputStream)) {
      byte[] buffer = new byte[1024];
      int len;
      ByteArrayOutputStream output = null;
      try {
        output = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
          output.write(buffer, 0, len);
        }
        streamCopy = new ByteArrayInputStream(output.toByteArray());

      } catch (Exception e) {
        // A read failure returns false before either level is written.
        return false;
      }
    }
    long memTime = 0;
    long diskTime = 0;
    long startTime;
    boolean result = false;
    try{
      if (mHasTopMemoryCache) {
        if (mExtendCache != null) {
          startTime = System.currentTimeMillis();
          result = mExtendCache.setStreamForKey(key, extendsKey, streamCopy, encryptType, extendsData);
          diskTime = System.currentTimeMillis() - startTime;
        }
      } else {
        if (mMemCache != null) {
          startTime = System.currentTimeMillis();
          result = mMemCache.setStreamForKey(key, extendsKey, streamCopy, encryptType, extendsData);
          memTime = System.currentTimeMillis() - startTime;
          // Rewinds to the stream's mark, which is the start of a freshly built buffer, so the
          // extend level receives every byte again. The rewind happens before the result check.
          streamCopy.reset();
          if (!result) {
            return false;
          }
        }
        if (mExtendCache != null) {
          startTime = System.currentTimeMillis();
          result = mExtendCache.setStreamForKey(key, extendsKey, streamCopy, encryptType, extendsData);
          diskTime = System.currentTimeMillis() - startTime;
        }
      }
    }catch (Exception ignore){
      AVFSCacheLog.d(TAG, "Error setStreamForKey: ", key, extendsKey);
      return false;
    }
    commitWriteInfo(mExtendCache, result, memTime, diskTime);
    return result;
  }

  /**
   * 获取key对应的所有的extendsKeys
   *   @param key        键值
   *   @return          key对应所有的extendsKeys
   */

  @Override
  public ArrayList<String> extendsKeysForKey(String key)
  {
    if (TextUtils.isEmpty(key)) {
      return null;
    }
    // Only the extend level is asked for extendsKeys. The result is null for an empty key or when
    // there is no extend level.
    if (mExtendCache != null) {
      return mExtendCache.extendsKeysForKey(key);
    }
    return null;
  }

  /**
   * 获取key对应的数据长度
   *    @param   key          键值
   *    @param   extendsKey      数据对应的extendsKey
   *    @return              返回数据的长度
   */

  @Override
  public long lengthForKey(String key, String extendsKey)
  {
    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extendsKey)) {
      return 0;
    }
    // Stays -1 when neither level exists, while empty arguments return 0 instead.
    long result = -1;
    if (mMemCache != null) {
      result = mMemCache.lengthForKey(key, extendsKey);
      // Only a positive first-level length counts as a hit; 0 or a negative value falls through to
      // the extend level.
      if (result > 0) {
        return result;
      }
    }
    if (mExtendCache != null) {
      result = mExtendCache.lengthForKey(key, extendsKey);
    }
    return result;
  }

  /**
   * 上层自己管理内存缓存时，将extendCache中key对应的数据写入memCache
   *   @param key        键值
   *   @param extendsKey    内部包含extendsKey的对象
   */

  @Override
  public void evictValueForKey(String key, String extendsKey)
  {
    // Does nothing unless the top-level memory flag is set and both levels exist. The stream read
    // here is closed after it is handed to the first level.
    if (mHasTopMemoryCache && mMemCache != null && mExtendCache != null) {
      InputStream stream = mExtendCache.inputStreamForKey(key, extendsKey);
      if(stream != null) {
        mMemCache.setStreamForKey(key, extendsKey, stream);
      }
      if (stream != null) {
        try {
          stream.close();
        } catch (Exception ignore) {
          ignore.printStackTrace();
        }
      }
    }
  }

  /**
   * 同步接口，按内存警告值裁剪两级缓存
   *   @param level         内存警告值
   */

  @Override
  public void trimMemoryCache(int level)
  {
    // The same level value is passed unchanged to both levels.
    if (mMemCache != null) {
      mMemCache.trimMemoryCache(level);
    }
    if (mExtendCache != null) {
      mExtendCache.trimMemoryCache(level);
    }
  }

  /**
   * 删除key对应的数据
   *   @param key        键值
   *   @return          成功与否
   */

  @Override
  public boolean removeObjectForKey(String key, @NonNull String extendsKey)
  {
    // Empty arguments are treated as a successful removal.
    boolean result = true;
    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extendsKey)) {
      return result;
    }
    if (mMemCache != null) {
      result = mMemCache.removeObjectForKey(key, extendsKey);
      // A first-level failure stops before the extend level, so the extend-level entry is left in
      // place.
      if (!result) {
        return false;
      }
    }
    if (mExtendCache != null) {
      result = mExtendCache.removeObjectForKey(key, extendsKey);
    }
    return result;
  }

  /**
   * 清除所有的缓存数据
   */

  @Override
  public boolean removeAllObject()
  {
    // Returns false when neither level exists.
    boolean result = false;
    if (mMemCache != null) {
      result = mMemCache.removeAllObject();
      if (!result) {
        return false;
      }
    }
    if (mExtendCache != null) {
      result = mExtendCache.removeAllObject();
    }
    return result;
  }

  /**
   * Empties only the first level and ignores its result; the extend level is untouched.
   */
  @Override
  public void clearMemCache(){
    if (mMemCache != null) {
      mMemCache.removeAllObject();
    }
  }

  /**
   * Reports the read only when a monitor is registered and the given cache is an
   * AVFSLevelFileCache; callers always pass mExtendCache.
   */
  private void commitReadInfo(IAVFSExtCache cache, boolean success, boolean hitMemory, long memTime, long diskTime) {
    AVFSSDKAppMonitor appMonitor = AVFSAdapterManager.getInstance().getCacheMonitor();
    if (appMonitor != null && cache != null && cache instanceof AVFSLevelFileCache) {
      appMonitor.readLevelFileCacheForModule(mModuleName, success, hitMemory, memTime, diskTime);
      AVFSCacheLog.d("AlivfsSDK", "[CacheRead]", " read level file cache for module ", mModuleName, " success ? ", success, "hitMemory: ", hitMemory, "memTime: " , memTime, "diskTime", diskTime);
    }
  }

  /**
   * Uses the same conditions as commitReadInfo, but reports the write outcome together with each
   * level's time.
   */
  private void commitWriteInfo(IAVFSExtCache cache, boolean result, long memTime, long diskTime) {
    AVFSSDKAppMonitor appMonitor = AVFSAdapterManager.getInstance().getCacheMonitor();
    if (appMonitor != null && cache != null && cache instanceof AVFSLevelFileCache) {
      appMonitor.writeLevelFileCacheForModule(mModuleName, result, memTime, diskTime);
      AVFSCacheLog.d("AlivfsSDK", "[CacheWrite]", " write level file cache for module ", mModuleName, " success ? ", result, "memTime: " , memTime, "diskTime", diskTime);
    }
  }

  /**
   * 设置ClassLoader
   */

  @Override
  public void setClassLoader(ClassLoader classLoader){
    // Forwards the class loader to each level that exists.
    if (mMemCache != null) {
      mMemCache.setClassLoader(classLoader);
    }
    if (mExtendCache != null) {
      mExtendCache.setClassLoader(classLoader);
    }
  }
}
