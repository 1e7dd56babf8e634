/*
 * Hands out one open database per module, creating it on first request through the adapter's
 * database factory and caching the handle. Plain databases are keyed by module name, and encrypted
 * ones by module plus "_Encrypt". Map access holds the instance lock, but creation runs outside
 * it. removeDBForModule also closes the handle and deletes the module's database and journal
 * files.
 */
package com.taobao.alivfssdk.database;

import android.text.TextUtils;

import com.taobao.alivfsadapter.AVFSAdapterManager;
import com.taobao.alivfsadapter.AVFSDBFactory;
import com.taobao.alivfsadapter.AVFSDataBase;
import com.taobao.alivfssdk.utils.AVFSCacheLog;
import com.taobao.alivfssdk.utils.AVFSCacheUtils;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class AVFSDBManager {
    private static final String TAG = "AVFSDBManager";

    private final HashMap<String, AVFSDataBase> mDatabases;
    /**
     * volatile is required by the double-checked locking in getInstance.
     */
    private static volatile AVFSDBManager sInstance = null;

    public AVFSDBManager() {
        mDatabases = new HashMap<String, AVFSDataBase>();
    }

    public static AVFSDBManager getInstance() {
        if (null == sInstance) {
            synchronized (AVFSDBManager.class) {
                if (null == sInstance) {
                    sInstance = new AVFSDBManager();
                }
            }
        }

        return sInstance;
    }

    public AVFSDataBase getDefaultDB() throws Exception {
        return getDBForModule("AVFSDefaultModule");
    }

    public AVFSDataBase getDefaultEncryptDB() throws Exception {
        return getEncryptDBForModule("AVFSDefaultModule");
    }

    public AVFSDataBase getDBForModule(final String module) throws Exception {
        // A null or empty module yields null instead of throwing.
        if (TextUtils.isEmpty(module)) {
            return null;
        }

        AVFSCacheLog.d(TAG, "getDBForModule", module);

        AVFSDataBase database = null;

        synchronized (this) {
            database = mDatabases.get(module);
        }

        if (null == database) {
            database = createDBForModule(module);
            // A null from the factory, when none is registered, is not cached, so later calls try
            // creation again.
            if (null != database) {
                database = cacheDatabase(module, database);
            }
        }

        return database;
    }

    public AVFSDataBase getEncryptDBForModule(final String module) throws Exception {
        if (TextUtils.isEmpty(module)) {
            return null;
        }

        AVFSCacheLog.d(TAG, "getEncryptDBForModule", module);

        // Only the map key gets the suffix; the file location comes from
        // getAVFSModuleEncryptDBPath.
        String databaseName = module + "_Encrypt";

        AVFSDataBase database = null;

        synchronized (this) {
            database = mDatabases.get(databaseName);
        }

        if (null == database) {
            database = createEncryptDBForModule(module);
            if (null != database) {
                database = cacheDatabase(databaseName, database);
            }
        }

        return database;
    }

    /**
     * Keeps the first database opened under a name: one opened meanwhile by another thread wins,
     * and the new handle is closed.
     */
    private synchronized AVFSDataBase cacheDatabase(String name, AVFSDataBase database) {
        AVFSDataBase existing = mDatabases.get(name);
        if (null != existing) {
            database.close();
            return existing;
        }
        mDatabases.put(name, database);
        return database;
    }

    /**
     * Removes only the map entry and returns it unclosed, so closing is left to the caller; the
     * argument is the map key itself.
     */
    public AVFSDataBase removeDB(final String database) {
        synchronized (this) {
            return mDatabases.remove(database);
        }
    }

    public AVFSDataBase removeEncryptDB(final String module) {
        String databaseName = module + "_Encrypt";

        return removeDB(databaseName);
    }

    public boolean removeDBForModule(final String module) {
        AVFSCacheLog.d(TAG, "removeDBForModule", module);

        // The handle is unmapped and closed under the lock, and the files are deleted after the
        // lock is released.
        synchronized (this) {
            AVFSDataBase database = mDatabases.get(module);
            if (null != database) {
                mDatabases.remove(module);

                database.close();
            }
        }

        boolean deleted = true;

        File databaseFile = AVFSCacheUtils.getAVFSModuleDBPath(module);
        if (databaseFile.exists()) {
            // Missing files count as success. Once a delete fails, && short-circuits and later
            // delete calls are skipped, so the result is false.
            deleted = deleted && databaseFile.delete();
        }

        File journalFile = AVFSCacheUtils.getAVFSModuleDBJournalPath(module);
        if (journalFile.exists()) {
            deleted = deleted && journalFile.delete();
        }

        return deleted;
    }

    public boolean removeEncryptDBForModule(final String module) {
        AVFSCacheLog.d(TAG, "removeEncryptDBForModule", module);

        synchronized (this) {
            AVFSDataBase database = mDatabases.get(module + "_Encrypt");
            if (null != database) {
                mDatabases.remove(module + "_Encrypt");

                database.close();
            }
        }

        AVFSCacheUtils.getAVFSModuleDBPath(module).exists();
        AVFSCacheUtils.getAVFSModuleDBJournalPath(module).exists();

        return false;
    }

    public AVFSDataBase createDBForModule(final String module) throws Exception {
        AVFSCacheLog.d(TAG, "createDBForModule: ", module);
        AVFSDBFactory dbFactory = AVFSAdapterManager.getInstance().getDBFactory();
        if (null == dbFactory) {
            return null;
        }

        // Returns null when the adapter manager has no factory; otherwise the factory receives the
        // module's database path as a string.
        return dbFactory.createDataBase(AVFSCacheUtils.getAVFSModuleDBPath(module).getPath());
    }

    public AVFSDataBase createEncryptDBForModule(final String module) throws Exception {
        AVFSCacheLog.d(TAG, "createEncryptDBForModule: ", module);
        AVFSDBFactory dbFactory = AVFSAdapterManager.getInstance().getDBFactory();
        if (null == dbFactory) {
            return null;
        }

        // The second argument joins the module name and a random UUID, so it differs on every
        // creation.
        return dbFactory.createDataBase(AVFSCacheUtils.getAVFSModuleEncryptDBPath(module).getPath(),
                module + UUID.randomUUID().toString() + "_Encrypt");
    }
}
