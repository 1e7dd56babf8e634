/*
 * Declares the index side of storage addressed by key and extends key: adding, looking up and
 * removing index items, and building an index item for a value that is not a file.
 */
package com.taobao.alivfssdk.storage;

import android.support.annotation.NonNull;

public interface IAVFSExtCacheStorageIndex<T extends AVFSCacheItem> {

    /**
     * 添加索引表
     * @param cacheItem
     * @return
     * @throws Exception
     */
    boolean addIndexItem(@NonNull T cacheItem) throws Exception ;

    /**
     * 获取索引表
     * @param key
     * @param extendsKey
     * @return
     * @throws Exception
     */
    T getIndexItemForKey(@NonNull String key, @NonNull String extendsKey) throws Exception;

    /**
     * 生成非file的索引
     * @param key
     * @param extendsKey
     * @param value
     * @param flag
     * @param extendsData
     * @return
     */
    T generateItemIndexForKey(@NonNull String key, @NonNull String extendsKey,
                              Object value, int flag, String extendsData);


    /**
     * 删除索引key
     * @param key
     * @param extendsKey
     * @return
     * @throws Exception
     */
    boolean removeIndexItemForKey(@NonNull String key, @NonNull String extendsKey) throws Exception ;

    /**
     * Takes no key, so every index entry is removed in one call.
     */
    boolean removeAllIndexItems() throws Exception;
}
