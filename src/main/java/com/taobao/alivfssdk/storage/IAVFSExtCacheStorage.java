/*
 * Declares storage that addresses entries by a key plus a second extends key, so one key can hold
 * several entries. It adds stream and object reads and writes, existence checks and removals on
 * top of the index operations it inherits. Callers can set the class loader that implementations
 * use when reading objects back.
 */
package com.taobao.alivfssdk.storage;

import android.support.annotation.NonNull;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 可以通过额外的key，进行数据的增删改查
 * @param <T>
 */
public interface IAVFSExtCacheStorage<T extends AVFSCacheItem>  extends IAVFSExtCacheStorageIndex<T>{

    /**
     * 获取所有的extendskeys
     * @param key
     * @return
     * @throws Exception
     */
    ArrayList<String> extendsKeysForKey(String key) throws Exception;

    /**
     * 设置文件
     * @param key
     * @param extendsKey
     * @param stream
     * @param flag
     * @return
     * @throws Exception
     */
    boolean setStreamForKey(@NonNull String key, @NonNull String extendsKey,
                            InputStream stream, int flag) throws Exception ;

    /**
     * 设置流
     * @param key
     * @param extendsKey
     * @param stream
     * @param flag
     * @param extendsData
     * @return
     * @throws Exception
     */
    boolean setStreamForKey(@NonNull String key, @NonNull String extendsKey,
                            InputStream stream, int flag, String extendsData) throws Exception ;

    /**
     * 获取输入流
     * @param key
     * @param extendsKey
     * @return
     * @throws Exception
     */
    InputStream inputStreamForKey(@NonNull String key, @NonNull String extendsKey)
            throws Exception ;


    /**
     * 设置数据
     * @param key
     * @param extendsKey
     * @param value
     * @param flag
     * @return
     * @throws Exception
     */
    boolean setObjectForKey(@NonNull String key, @NonNull String extendsKey,
                            Object value, int flag) throws Exception ;


    /**
     * 获取数据
     * @param key
     * @param extendsKey
     * @return
     * @throws Exception
     */
     Object objectForKey(@NonNull String key, @NonNull String extendsKey)
            throws Exception ;

    /**
     * 删除临时key的内容
     * @param key
     * @param extendsKey
     * @return
     * @throws Exception
     */
     boolean removeObjectForKey(@NonNull String key, @NonNull String extendsKey) throws Exception;

    /**
     * 判断临时key的内容是否存在
     * @param key
     * @param extendsKey
     * @return
     * @throws Exception
     */
    boolean containObjectForKey(@NonNull String key, @NonNull String extendsKey) throws Exception;

    /**
     * 设置ClassLoader
     * @param classLoader
     */
    void setClassLoader(ClassLoader classLoader);

    /**
     * Takes no key, so it covers the whole storage rather than one key and extends key pair.
     */
    boolean removeAllObject() throws Exception ;

    /**
     * Unlike the other members it declares no checked exception, so an implementation must report
     * a missing entry through the returned value.
     */
    long lengthForKey(String key, String extendKey);

}
