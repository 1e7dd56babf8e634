/*
 * Stores each key's value as a file under the module's file directory and keeps one index row per
 * key in a module database table. The row holds the file name, flag, MD5, size, time, extends data
 * and class name. Every index method opens the database lazily through the same synchronized
 * check, which also creates the table. Dropping the table resets the handle, so the next call
 * creates the table again. File paths are derived from the key, and the flag chooses between an
 * MD5 and a Base64 file name. Per-key read/write locks live in a map that only grows.
 */
package com.taobao.alivfssdk.storage.file;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.alivfsadapter.AVFSDBCursor;
import com.taobao.alivfsadapter.AVFSDataBase;
import com.taobao.alivfssdk.database.AVFSDBManager;
import com.taobao.alivfssdk.storage.AVFSAbsCacheStorage;
import com.taobao.alivfssdk.utils.AVFSCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AVFSFileCacheStorage extends AVFSAbsCacheStorage<AVFSFileIndexItem> {

    /**
     * key is the primary key, so the table holds at most one row per key, and the insert or
     * replace in addIndexItem overwrites it.
     */
    private final String SQL_CREATE_FILE_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s (" +
                    "%s TEXT PRIMARY KEY, %s TEXT, %s INTEGER, %s TEXT, %s INTEGER, %s INTEGER, %s TEXT, %s TEXT )",
            "AVFS_FIlE_INDEX_TABLE", AVFSFileEntry.COLUMN_NAME_KEY, AVFSFileEntry.COLUMN_NAME_FILE_NAME,
            AVFSFileEntry.COLUMN_NAME_ENCRYPT, AVFSFileEntry.COLUMN_NAME_MD5, AVFSFileEntry.COLUMN_NAME_SIZE,
            AVFSFileEntry.COLUMN_NAME_TIME, AVFSFileEntry.COLUMN_NAME_EXTENDS_DATA, AVFSFileEntry.COLUMN_NAME_CLASS_NAME
            );

    /**
     * Removes the whole table rather than its rows, so getDB must create it again before the next
     * use.
     */
    private final String SQL_DELETE_FILE_TABLE = String.format("DROP TABLE IF EXISTS %s" ,"AVFS_FIlE_INDEX_TABLE");

    /**
     * Null until the first index call and set back to null after the table is dropped.
     */
    private AVFSDataBase mDB;
    /**
     * One lock pair per key, created on first request and never removed.
     */
    protected Map<String, ReadWriteLock> mLockMap = new ConcurrentHashMap<String, ReadWriteLock>();

    public AVFSFileCacheStorage(String moduleName){
        super(moduleName);
    }

    /**
     * Any exception from the lookup is rethrown unchecked; a key with no index row yields null,
     * because getFileForKey(null) returns null.
     */
    public File getFileForKey(String key) {
        AVFSFileIndexItem item = null;
        try {
            item = getIndexItemForKey(key);
            return getFileForKey(item);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 根据cacheItem获取文件
     *
     * @param indexItem
     * @return
     */
    protected File getFileForKey(AVFSFileIndexItem indexItem) {

        // Callers such as removeDataForKeyInternal check for null before using the result.
        if (null == indexItem) {
            return null;
        }

        String fileName = null;

        //文件名需要md5处理
        if (AVFSCacheUtils.isNameMd5(indexItem.getFlag())) {
            // The MD5 name is derived from the key alone, so the same key always maps to the same
            // file.
            fileName = AVFSCacheUtils.md5(indexItem.getKey());
        }else {//默认使用base64编码
            fileName = AVFSCacheUtils.getBase64(indexItem.getKey());
        }

        // The directory is the module file directory plus a subdirectory chosen from the key; the
        // mFileName stored in the index row is not consulted.
        return new File(AVFSCacheUtils.getAVFSModuleSubFile(
                AVFSCacheUtils.getAVFSModuleFileDir(mModuleName), indexItem.getKey()),
                fileName);
    }

    @Override
    protected boolean removeDataForKeyInternal(AVFSFileIndexItem indexItem) {

        // Nothing to remove counts as success.
        if(null == indexItem) {//若为空，直接返回成功
            return true;
        }

        return AVFSCacheUtils.removeFile(getFileForKey(indexItem), true);
    }

    @Override
    protected boolean removeAllDataInternal() {
        // Removes the module's whole file directory; index rows are handled separately by
        // removeAllIndexItems.
        return AVFSCacheUtils.removeFile(AVFSCacheUtils.getAVFSModuleFileDir(mModuleName), false);
    }

    @Override
    public Lock getWriteLock(AVFSFileIndexItem indexItem) {
        // A null item gets no lock, so callers must handle a null return.
        if(indexItem == null) {
            return null;
        }

        // The lock is shared by every later read and write of the same key, so readers and writers
        // of one key exclude each other.
        return getReadWriteLock(indexItem).writeLock();
    }

    @Override
    public Lock getReadLock(AVFSFileIndexItem indexItem) {
        if(indexItem == null) {
            return null;
        }

        // Comes from the same map as getWriteLock, so both locks of a key belong to one
        // ReentrantReadWriteLock.
        return getReadWriteLock(indexItem).readLock();
    }

    private ReadWriteLock getReadWriteLock(AVFSFileIndexItem indexItem) {
        synchronized (mLockMap) {
            ReadWriteLock rwLock = mLockMap.get(indexItem.getKey());
            if(rwLock == null) {
                rwLock = new ReentrantReadWriteLock();
                mLockMap.put(indexItem.getKey(), rwLock);
            }
            return rwLock;
        }
    }

    /**
     * 获取解密后数据的输入流
     *
     * @param indexItem
     * @param is
     * @return
     */
    @Override
    public InputStream getDecryptInputStream(@NonNull AVFSFileIndexItem indexItem, InputStream is) throws Exception{
        // The wrapper is chosen by the item's key only.
        return AVFSCacheUtils.decorateInputStream(indexItem.getKey(), is);
    }

    /**
     * 获取加密后数据的输出流
     *
     * @param indexItem
     * @param os
     * @return
     */
    @Override
    public OutputStream getEncrytOutputStream(@NonNull AVFSFileIndexItem indexItem, OutputStream os) throws Exception{
        return AVFSCacheUtils.decorateOutputStream(indexItem.getKey(), os);
    }

    @Override
    protected void setCurrentMD5(@NonNull AVFSFileIndexItem indexItem) {
        if (indexItem == null) {
            return;
        }
        // Hashes the file currently on disk and keeps the result on the item, so the next
        // addIndexItem writes it to the file_md5 column.
        indexItem.setMD5(AVFSCacheUtils.getMD5(getFileForKey(indexItem)));
    }

    @Override
    protected String getCurrentMD5(@NonNull AVFSFileIndexItem indexItem) {
        if (indexItem == null) {
            return null;
        }
        // Computed fresh from the file and not stored on the item.
        return AVFSCacheUtils.getMD5(getFileForKey(indexItem));
    }

    @NonNull
    @Override
    protected InputStream getRawInputStream(AVFSFileIndexItem indexItem) throws Exception {
        // Failures such as a missing file propagate, so objectForKey can drop the stale index row.
        AVFSFileInputStream avfsio = null;
        try {
            avfsio = new AVFSFileInputStream(getFileForKey(indexItem));
        } catch (Exception e) {
            throw e;
        }
        return avfsio;
    }

    @NonNull
    @Override
    protected OutputStream getRawOutputStream(AVFSFileIndexItem indexItem) throws Exception {
        // Opens in overwrite mode, so any earlier file for the key is truncated.
        return new FileOutputStream(getFileForKey(indexItem));
    }

    /**
     * 生成索引表对象
     * @param key
     * @param value
     * @param flag
     * @return
     * @throws Exception
     */
    @Override
    public AVFSFileIndexItem generateItemIndexForKey(@NonNull String key, Object value, int flag) throws Exception {
        // Builds the item in memory only and needs a non-null value, whose runtime class name is
        // recorded for the converter lookup on read.
        AVFSFileIndexItem item = new AVFSFileIndexItem();
        item.mKey = key;
        // Always the Base64 name, even when the flag selects MD5 file names.
        item.mFileName = AVFSCacheUtils.getBase64(key);
        item.mClassName = value.getClass().getName();
        item.setFlag(flag);
        return item;
    }

    @Override
    public synchronized boolean addIndexItem(AVFSFileIndexItem value) throws Exception {
        if(null == value) {
            return false;
        }

        synchronized (this) {
            // Same lazy open as the other index methods; getDB also creates the table.
            if (mDB == null) {
                mDB = getDB();
            }
        }

        // The file should already be written, because size and time are read from disk; for a
        // missing file File.length and lastModified both return 0.
        File file = getFileForKey(value);

        //更新/插入DB  flag/mKey/md5/time/size
        value.setSize(file.length());
        value.mTime = file.lastModified();

        // Because key is the primary key, adding the same key twice replaces the first row.
        String sql = String.format("insert or replace into %s (" +
                        "%s, %s, %s, %s, %s, %s, %s, %s) values (?, ?, ?, ?, ?, ?, ?, ?)",
                "AVFS_FIlE_INDEX_TABLE", AVFSFileEntry.COLUMN_NAME_KEY, AVFSFileEntry.COLUMN_NAME_FILE_NAME,
                AVFSFileEntry.COLUMN_NAME_ENCRYPT, AVFSFileEntry.COLUMN_NAME_MD5, AVFSFileEntry.COLUMN_NAME_SIZE,
                AVFSFileEntry.COLUMN_NAME_TIME, AVFSFileEntry.COLUMN_NAME_EXTENDS_DATA, AVFSFileEntry.COLUMN_NAME_CLASS_NAME);

        // Argument order must match the column list; the encrypt column stores the whole flag, and
        // getIndexItemForKey reads it back with setFlag.
        mDB.execUpdate(sql, new Object[]{value.getKey(), value.mFileName,
                value.getFlag(), value.getMD5(), value.mSize, value.mTime, value.mExtendsData, value.mClassName});

        return true;
    }

    @Override
    public synchronized AVFSFileIndexItem getIndexItemForKey(String key) throws Exception {

        // A null or empty key returns null without opening the database.
        if(TextUtils.isEmpty(key)) {
            return null;
        }

        synchronized (this) {
            if (mDB == null) {
                mDB = getDB();
            }
        }

        AVFSDBCursor cursor = null;
        try {
            String sql = String.format("select %s, %s, %s, %s, %s, %s, %s, %s from %s where key = ?",
                    AVFSFileEntry.COLUMN_NAME_KEY, AVFSFileEntry.COLUMN_NAME_FILE_NAME,
                    AVFSFileEntry.COLUMN_NAME_ENCRYPT, AVFSFileEntry.COLUMN_NAME_MD5, AVFSFileEntry.COLUMN_NAME_SIZE,
                    AVFSFileEntry.COLUMN_NAME_TIME, AVFSFileEntry.COLUMN_NAME_EXTENDS_DATA,
                    AVFSFileEntry.COLUMN_NAME_CLASS_NAME, "AVFS_FIlE_INDEX_TABLE");
            cursor = mDB.execQuery(sql, new Object[]{key});
            AVFSFileIndexItem result = null;
            // Only the first row is read, and the primary key allows at most one; the indexes 0 to
            // 7 follow the column order of the select.
            if (cursor.next()) {
                result = new AVFSFileIndexItem();
                result.mKey = cursor.getString(0);
                result.mFileName = cursor.getString(1);
                result.setFlag(cursor.getInt(2));
                result.setMD5(cursor.getString(3));
                result.mSize = cursor.getLong(4);
                result.mTime = cursor.getLong(5);
                result.mExtendsData = cursor.getString(6);
                result.mClassName = cursor.getString(7);
            }
            // Null when no row exists for the key.
            return result;
        } finally {
            // The cursor is closed on every path, including a failed query.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized boolean removeIndexItemForKey(String key) throws Exception {

        // A null or empty key counts as success.
        if(TextUtils.isEmpty(key)) {
            return true;
        }

        //判断.db文件是否存在, 若不存在，直接返回true
        if(!AVFSCacheUtils.getAVFSModuleDBPath(mModuleName).exists()) {
            return true;
        }

        synchronized (this) {
            if (mDB == null) {
                mDB = getDB();
            }
        }

        // Deletes only the index row; the file itself is removed by removeDataForKeyInternal.
        String sql = String.format("delete from %s where key = ?", "AVFS_FIlE_INDEX_TABLE");
        mDB.execUpdate(sql, new Object[]{key});
        return true;
    }

    @Override
    public synchronized boolean removeAllIndexItems() throws Exception {
        //判断.db文件是否存在, 若不存在，直接返回true
        if(!AVFSCacheUtils.getAVFSModuleDBPath(mModuleName).exists()) {
            return true;
        }

        synchronized (this) {
            if (mDB == null) {
                mDB = getDB();
            }
        }

        // Drops the table rather than deleting its rows.
        mDB.execUpdate(String.format(SQL_DELETE_FILE_TABLE));

        synchronized (this) {
            // Clears the handle so the next index call runs getDB again, and getDB issues the
            // CREATE TABLE IF NOT EXISTS.
            mDB = null;
        }
        return true;
    }

    @Override
    public long lengthForKey(String key) throws Exception{

        // Uses the file of the key's index row when there is one, so the name follows its flag;
        // without a row it falls back to the Base64 name.
        AVFSFileIndexItem item = getIndexItemForKey(key);
        File file = item != null ? getFileForKey(item) : new File(AVFSCacheUtils.getAVFSModuleSubFile(
                AVFSCacheUtils.getAVFSModuleFileDir(mModuleName), key),
                AVFSCacheUtils.getBase64(key));

        if (!file.exists()) {
            // -1 separates a missing file from an existing empty one, which returns 0.
            return -1;
        }
        return file.length();
    }

    /**
     * Returns the open handle if there is one; otherwise it fetches the module database and
     * creates the table, and any failure propagates to the caller.
     */
    protected AVFSDataBase getDB() throws Exception{
        if(mDB == null) {
            try {
                mDB = AVFSDBManager.getInstance().getDBForModule(mModuleName);
                mDB.execUpdate(SQL_CREATE_FILE_TABLE);
            } catch (Exception e) {
                throw e;
            }
        }
        return mDB;
    }

    @Override
    public int getSource() {
        return 0;
    }

    /**
     * Column names shared by the create, insert and select statements; the encrypt column holds
     * the full flag.
     */
    public final class AVFSFileEntry {
        public static final String COLUMN_NAME_KEY = "key";
        public static final String COLUMN_NAME_FILE_NAME = "filename";
        public static final String COLUMN_NAME_ENCRYPT = "encrypt";
        public static final String COLUMN_NAME_MD5 = "file_md5";
        public static final String COLUMN_NAME_SIZE = "size";
        public static final String COLUMN_NAME_TIME = "time";
        public static final String COLUMN_NAME_EXTENDS_DATA = "extended_data";
        public static final String COLUMN_NAME_CLASS_NAME = "className";
    }

}
