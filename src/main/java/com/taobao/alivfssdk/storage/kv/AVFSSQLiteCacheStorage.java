/*
 * Stores key-value cache items as rows of AVFS_KV_TABLE in the module's SQLite database, with a
 * second database using the same table name to hold the bytes of encrypted items. For an encrypted
 * item, addIndexItem writes the key, flag, size, time and class name to the main database and the
 * value to the second one. getIndexItemForKey reads the main row and, when its encrypt column is
 * nonzero, takes the value from the second database instead. Both database handles are opened
 * lazily under synchronized(this) through getDB and getEncryptDB, which also create the table. The
 * stream hooks pass the item's in-memory mValue bytes through unchanged.
 */
package com.taobao.alivfssdk.storage.kv;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.alivfsadapter.AVFSDBCursor;
import com.taobao.alivfsadapter.AVFSDataBase;
import com.taobao.alivfssdk.database.AVFSDBManager;
import com.taobao.alivfssdk.storage.AVFSAbsCacheStorage;
import com.taobao.alivfssdk.utils.AVFSCacheLog;
import com.taobao.alivfssdk.utils.AVFSCacheUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.Lock;

/**
 * 基于SQLite的KV Cache Storage
 */
public class AVFSSQLiteCacheStorage extends AVFSAbsCacheStorage<AVFSKVItem> {

    private static final String TAG = "AVFSSQLiteCacheStorage";

    /**
     * Full schema for the main database; an encrypted item's row here leaves value null, and
     * extended_data is never set by any insert in this class.
     */
    private final String SQL_CREATE_KV_TABLE =
            "CREATE TABLE IF NOT EXISTS AVFS_KV_TABLE (key TEXT PRIMARY KEY, value BLOB, encrypt INTEGER, size INTEGER, time INTEGER, extended_data TEXT, className TEXT )";

    /**
     * Schema for the separate encrypted database: it only pairs each key with its value bytes,
     * while all metadata stays in the main table.
     */
    private final String SQL_CREATE_KV_ENCRYPT_TABLE =
            "CREATE TABLE IF NOT EXISTS AVFS_KV_TABLE (key TEXT PRIMARY KEY, value BLOB )";

    private final String SQL_DELETE_KV_TABLE = "DROP TABLE IF EXISTS AVFS_KV_TABLE";

    /**
     * Opened on first use by getDB and reset to null by removeAllIndexItems, so the table is
     * created again on the next access.
     */
    private AVFSDataBase mDB;

    /**
     * Same lifecycle as mDB, but opened only for encrypted writes and reads, or when its database
     * file already exists during removal.
     */
    private AVFSDataBase mEncryptDB;

    public AVFSSQLiteCacheStorage(String moduleName) {
        super(moduleName);
    }

    @Override
    protected void setCurrentMD5(@NonNull AVFSKVItem item) {
        if (item == null) {
            return;
        }
        item.setMD5(null);
    }

    @Override
    protected String getCurrentMD5(@NonNull AVFSKVItem item) {
        return null;
    }

    @Override
    public Lock getReadLock(AVFSKVItem item) {
        return null;
    }

    @Override
    public Lock getWriteLock(AVFSKVItem item) {
        return null;
    }

    @Override
    public int getSource() {
        return 2;
    }

    @Override
    protected boolean removeDataForKeyInternal(AVFSKVItem item) {
        return true;
    }

    @Override
    protected boolean removeAllDataInternal() {
        return true;
    }

    @NonNull
    @Override
    protected InputStream getRawInputStream(AVFSKVItem item) throws Exception {
        if (item == null) {
            return null;
        }
        return new ByteArrayInputStream(item.mValue);
    }

    @NonNull
    @Override
    protected OutputStream getRawOutputStream(AVFSKVItem item) throws Exception {
        if (item == null) {
            return null;
        }
        return item.getValueOutputStream();
    }

    @Override
    public InputStream getDecryptInputStream(@NonNull AVFSKVItem item, InputStream rawIS)
            throws Exception {
        return rawIS;
    }

    @Override
    public OutputStream getEncrytOutputStream(@NonNull AVFSKVItem item, OutputStream rawOS)
            throws Exception {
        return rawOS;
    }

    @Override
    public AVFSKVItem generateItemIndexForKey(@NonNull String key, Object data, int flag)
            throws Exception {
        // An empty or null key gives null. data must be non-null, because its runtime class name
        // is recorded and later read back as className.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        AVFSKVItem item = new AVFSKVItem();
        item.mKey = key;
        // setFlag also derives mEncrypted, which decides in addIndexItem which database receives
        // the value.
        item.setFlag(flag);
        item.setClassName(data.getClass().getName());
        return item;
    }

    @Override
    public synchronized boolean addIndexItem(AVFSKVItem item) throws Exception {
        if (item == null) {
            return false;
        }
        synchronized (this) {
            if (mDB == null) {
                mDB = getDB();
            }
        }
        // mValue must already be filled; a null value throws here before any write. Size is the
        // byte count, so a 12-byte value is stored with size 12.
        item.setSize(item.mValue.length);
        item.mTime = System.currentTimeMillis();
        // Encrypted items are split across two statements in two databases, metadata here and
        // bytes in mEncryptDB, both keyed by mKey so that getIndexItemForKey can join them.
        if (item.mEncrypted) {
            synchronized (this) {
                if (mEncryptDB == null) {
                    mEncryptDB = getEncryptDB();
                }
            }
            final String KV_INDEX_INSERT_EXEC_SQL =
                    String.format(
                            "insert or replace into %s (%s, %s, %s, %s, %s) values (?, ?, ?, ?, ?)",
                            "AVFS_KV_TABLE",
                            AVFSDBKVEntry.COLUMN_NAME_KEY,
                            AVFSDBKVEntry.COLUMN_NAME_ENCRYPT,
                            AVFSDBKVEntry.COLUMN_NAME_SIZE,
                            AVFSDBKVEntry.COLUMN_NAME_TIME,
                            AVFSDBKVEntry.COLUMN_NAME_CLASS_NAME);
            // The value column is omitted, so insert or replace leaves it null in the main row;
            // readers rely on the encrypt column to look elsewhere.
            mDB.execUpdate(
                    KV_INDEX_INSERT_EXEC_SQL,
                    new Object[] {
                        item.mKey,
                        item.mEncrypted ? 1 : 0,
                        item.mSize,
                        item.mTime,
                        item.mClassName
                    });
            final String KV_VALUE_INSERT_EXEC_SQL =
                    String.format(
                            "insert or replace into %s (%s, %s) values (?, ?)",
                            "AVFS_KV_TABLE",
                            AVFSDBKVEntry.COLUMN_NAME_KEY,
                            AVFSDBKVEntry.COLUMN_NAME_VALUE);
            mEncryptDB.execUpdate(KV_VALUE_INSERT_EXEC_SQL, new Object[] {item.mKey, item.mValue});
        } else {
            final String KV_INSERT_EXEC_SQL =
                    String.format(
                            "insert or replace into %s (%s, %s, %s, %s, %s, %s) values (?, ?, ?, ?, ?, ?)",
                            "AVFS_KV_TABLE",
                            AVFSDBKVEntry.COLUMN_NAME_KEY,
                            AVFSDBKVEntry.COLUMN_NAME_VALUE,
                            AVFSDBKVEntry.COLUMN_NAME_ENCRYPT,
                            AVFSDBKVEntry.COLUMN_NAME_SIZE,
                            AVFSDBKVEntry.COLUMN_NAME_TIME,
                            AVFSDBKVEntry.COLUMN_NAME_CLASS_NAME);
            // Size and time are recomputed here rather than taken from item.mSize and item.mTime,
            // so the stored time can differ slightly from the item's own.
            mDB.execUpdate(
                    KV_INSERT_EXEC_SQL,
                    new Object[] {
                        item.mKey,
                        item.mValue,
                        item.mEncrypted ? 1 : 0,
                        item.mValue.length,
                        System.currentTimeMillis(),
                        item.mClassName
                    });
        }
        // false is returned only for a null item; any other failure leaves this method only as an
        // exception.
        return true;
    }

    @Override
    public synchronized AVFSKVItem getIndexItemForKey(String key) throws Exception {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Check-then-open under the instance lock, so concurrent callers share one handle; getDB
        // assigns mDB itself, and this assignment repeats it.
        synchronized (this) {
            if (mDB == null) {
                mDB = getDB();
            }
        }
        AVFSKVItem item = null;
        AVFSDBCursor indexCS = null;
        AVFSDBCursor valueCS = null;
        try {
            final String KV_INDEX_QUERY_EXEC_SQL =
                    String.format(
                            "select %s, %s, %s, %s, %s, %s, %s from %s where %s = ?",
                            AVFSDBKVEntry.COLUMN_NAME_KEY,
                            AVFSDBKVEntry.COLUMN_NAME_VALUE,
                            AVFSDBKVEntry.COLUMN_NAME_ENCRYPT,
                            AVFSDBKVEntry.COLUMN_NAME_SIZE,
                            AVFSDBKVEntry.COLUMN_NAME_TIME,
                            AVFSDBKVEntry.COLUMN_NAME_EXTENDS_DATA,
                            AVFSDBKVEntry.COLUMN_NAME_CLASS_NAME,
                            "AVFS_KV_TABLE",
                            AVFSDBKVEntry.COLUMN_NAME_KEY);
            // Columns are read by position, so the order of the select list must stay in step with
            // the indexes passed to the getters below.
            indexCS = mDB.execQuery(KV_INDEX_QUERY_EXEC_SQL, new Object[] {key});
            if (indexCS.next()) {
                item = new AVFSKVItem();
                item.mKey = indexCS.getString(0);
                item.mValue = indexCS.getBytes(1);
                item.mEncrypted = indexCS.getInt(2) != 0;
                item.mSize = indexCS.getLong(3);
                item.mTime = indexCS.getLong(4);
                item.mExtendsData = indexCS.getString(5);
                item.mClassName = indexCS.getString(6);
            }
            // Closed and nulled right away so the finally block does not close it a second time.
            if (indexCS != null) {
                indexCS.close();
                indexCS = null;
            }
            // For encrypted rows the main value is null, so the bytes come from the encrypted
            // database; if that row is missing, mValue stays null.
            if (item != null && item.mEncrypted) {
                synchronized (this) {
                    if (mEncryptDB == null) {
                        mEncryptDB = getEncryptDB();
                    }
                }
                final String KV_VALUE_QUERY_EXEC_SQL =
                        String.format(
                                "select %s, %s from %s where %s = ?",
                                AVFSDBKVEntry.COLUMN_NAME_KEY,
                                AVFSDBKVEntry.COLUMN_NAME_VALUE,
                                "AVFS_KV_TABLE",
                                AVFSDBKVEntry.COLUMN_NAME_KEY);
                valueCS = mEncryptDB.execQuery(KV_VALUE_QUERY_EXEC_SQL, new Object[] {key});
                if (valueCS.next()) {
                    item.mValue = valueCS.getBytes(1);
                }
                if (valueCS != null) {
                    valueCS.close();
                    valueCS = null;
                }
            }
            // clear invalid index because of damaged data
            if (item != null && item.mValue == null) {
                // removeDataForKeyInternal does nothing here; removeIndexItemForKey performs the
                // deletion in both databases.
                removeDataForKeyInternal(item);
                removeIndexItemForKey(key);
                item = null;
            }
            return item;
        } finally {
            // Reached with an open cursor only when an exception interrupted the reads, since the
            // normal path already closed and nulled both cursors.
            if (indexCS != null) {
                indexCS.close();
                indexCS = null;
            }
            if (valueCS != null) {
                valueCS.close();
                valueCS = null;
            }
        }
    }

    @Override
    public synchronized boolean removeIndexItemForKey(String key) throws Exception {
        // Returns true for an empty key and when no database file exists, so deleting an absent
        // key is not treated as an error.
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        File dbFile = AVFSCacheUtils.getAVFSModuleDBPath(mModuleName);
        if (!dbFile.exists()) {
            return true;
        }
        synchronized (this) {
            if (mDB == null) {
                mDB = getDB();
            }
        }
        final String DELETE_KV_INDEX_SQL =
                String.format(
                        "delete from %s where key = ?", "AVFS_KV_TABLE");
        mDB.execUpdate(DELETE_KV_INDEX_SQL, new Object[] {key});
        // The encrypted database is consulted only when its own file exists.
        File edbFile = AVFSCacheUtils.getAVFSModuleEncryptDBPath(mModuleName);
        if (!edbFile.exists()) {
            return true;
        }
        synchronized (this) {
            if (mEncryptDB == null) {
                mEncryptDB = getEncryptDB();
            }
        }
        final String DELETE_KV_VALUE_SQL =
                String.format(
                        "delete from %s where key = ?", "AVFS_KV_TABLE");
        mEncryptDB.execUpdate(DELETE_KV_VALUE_SQL, new Object[] {key});
        return true;
    }

    @Override
    public synchronized boolean removeAllIndexItems() throws Exception {
        File dbFile = AVFSCacheUtils.getAVFSModuleDBPath(mModuleName);
        if (!dbFile.exists()) {
            return true;
        }
        synchronized (this) {
            if (mDB == null) {
                mDB = getDB();
            }
        }
        // Dropping the whole table removes values and metadata at once; mDB is then set to null so
        // that the next getDB call runs SQL_CREATE_KV_TABLE again.
        final String DROP_KV_INDEX_SQL = String.format("DROP TABLE IF EXISTS AVFS_KV_TABLE");
        mDB.execUpdate(DROP_KV_INDEX_SQL);
        synchronized (this) {
            mDB = null;
        }
        File edbFile = AVFSCacheUtils.getAVFSModuleEncryptDBPath(mModuleName);
        if (!edbFile.exists()) {
            return true;
        }
        synchronized (this) {
            if (mEncryptDB == null) {
                mEncryptDB = getEncryptDB();
            }
        }
        // The encrypted table is dropped and forgotten the same way, then recreated by
        // getEncryptDB on the next encrypted access.
        final String DROP_KV_VALUE_SQL = String.format("DROP TABLE IF EXISTS AVFS_KV_TABLE");
        mEncryptDB.execUpdate(DROP_KV_VALUE_SQL);
        synchronized (this) {
            mEncryptDB = null;
        }
        return true;
    }

    @Override
    public long lengthForKey(String key) throws Exception {
        /** TODO OPTIMIZE, 不需要读取出Value */
        AVFSKVItem item = getIndexItemForKey(key);
        // Missing or damaged keys give 0. The result is the length of the loaded value, not the
        // stored size column, so the whole value is read.
        if (item == null) {
            return 0;
        }
        byte[] value = item.mValue;
        return value != null ? value.length : 0;
    }

    /** Database相关函数 */
    protected AVFSDataBase getDB() throws Exception {
        AVFSCacheLog.d(TAG, "getDB: ", mModuleName);
        // Opens the module's database through AVFSDBManager and creates the table if it is absent;
        // this check is not atomic, so callers wrap the call in synchronized(this).
        if (mDB == null) {
            try {
                mDB = AVFSDBManager.getInstance().getDBForModule(mModuleName);
                mDB.execUpdate(SQL_CREATE_KV_TABLE);
            } catch (Exception e) {
                throw e;
            }
        }
        return mDB;
    }

    protected AVFSDataBase getEncryptDB() throws Exception {
        // Works like getDB but for the encrypted database, creating its two-column table.
        if (mEncryptDB == null) {
            try {
                mEncryptDB = AVFSDBManager.getInstance().getEncryptDBForModule(mModuleName);
                mEncryptDB.execUpdate(SQL_CREATE_KV_ENCRYPT_TABLE);
            } catch (Exception e) {
                throw e;
            }
        }
        return mEncryptDB;
    }

    /**
     * Column names used by every statement; they must match the names in the CREATE TABLE strings
     * above.
     */
    public final class AVFSDBKVEntry {
        public static final String COLUMN_NAME_KEY = "key";
        public static final String COLUMN_NAME_VALUE = "value";
        public static final String COLUMN_NAME_ENCRYPT = "encrypt";
        public static final String COLUMN_NAME_SIZE = "size";
        public static final String COLUMN_NAME_TIME = "time";
        public static final String COLUMN_NAME_EXTENDS_DATA = "extended_data";
        public static final String COLUMN_NAME_CLASS_NAME = "className";
    }
}
