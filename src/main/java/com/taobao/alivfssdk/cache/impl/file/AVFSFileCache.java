/*
 * Wraps file-backed storage as the cache for one module. The constructor builds an
 * AVFSFileCacheStorage from the module name and installs it as the inherited storage, and file
 * lookups go to it directly.
 */
package com.taobao.alivfssdk.cache.impl.file;

import com.taobao.alivfssdk.cache.impl.AVFSAbsCache;
import com.taobao.alivfssdk.storage.file.AVFSFileCacheStorage;

import java.io.File;

public class AVFSFileCache extends AVFSAbsCache {

    private final static String TAG = "AVFSFileCache";

    private final AVFSFileCacheStorage mFileCacheStorage;

    public AVFSFileCache(String moduleName) {
        super(moduleName);
        mFileCacheStorage = new AVFSFileCacheStorage(mModuleName);
        // Both fields point to the same storage, and the inherited class loader is passed on once
        // it is installed.
        mStorage = mFileCacheStorage;
        mStorage.setClassLoader(mClassLoader);
    }

    @Override
    public void trimMemoryCache(int level) {
        //ignore
    }

    public File getFileForKey(String key) {
        return mFileCacheStorage.getFileForKey(key);
    }
}
