/*
 * Storage contract for per-item cache metadata, keyed by key, extend key and source. The clean
 * center only calls getExpireItems with a millisecond cutoff and treats a null array as nothing to
 * delete. Every method may throw.
 */
package com.taobao.alivfssdk.clean;

public interface IAVFSCacheItemInfoDao {
    public AVFSCacheItemInfo insert(AVFSCacheItemInfo itemInfo) throws Exception;

    public AVFSCacheItemInfo update(AVFSCacheItemInfo itemInfo) throws Exception;

    public AVFSCacheItemInfo get(String key, String extendKey, int source) throws Exception;

    public AVFSCacheItemInfo get(AVFSCacheItemInfo itemInfo) throws Exception;

    public AVFSCacheItemInfo[] getExpireItems(final long lastLimitDuration) throws Exception;

    public int delete(String key, String extendKey, int source) throws Exception;

    public int delete(AVFSCacheItemInfo itemInfo) throws Exception;

    public int deleteAll() throws Exception;
}
