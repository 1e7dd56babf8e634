/*
 * Stores cached values as files in a per-module directory and records each file in an index table
 * keyed by the pair (key, extend_key). A file's path comes from its index item: either an md5 of
 * "key#extendsKey" or a key string built from both parts, placed in a sub-directory chosen by
 * AVFSCacheUtils. The database handle mDB is opened lazily under the instance monitor, and opening
 * it also creates the index table. removeAllIndexItems drops that table and recreates it at once,
 * keeping mDB. Per-entry read/write locks live in mLockMap, and stream decoration
 * uses the same "key-extendsKey" string.
 */
package com.taobao.alivfssdk.storage.file;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.alivfsadapter.AVFSDBCursor;
import com.taobao.alivfsadapter.AVFSDataBase;
import com.taobao.alivfssdk.database.AVFSDBManager;
import com.taobao.alivfssdk.storage.AVFSAbsExtCacheStorage;
import com.taobao.alivfssdk.utils.AVFSCacheLog;
import com.taobao.alivfssdk.utils.AVFSCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AVFSLevelFileCacheStorage extends AVFSAbsExtCacheStorage<AVFSFileIndexItem> {
	private static final String TAG = "AVFSLevelFileCacheStorage";

	/**
	 * Column names of the index table; they match SQL_CREATE_FILE_TABLE, though the queries below
	 * spell the names out instead of using these constants.
	 */
	public final class AVFSFileEntry {
		public static final String
				  COLUMN_NAME_KEY             = "key";
		public static final String
				  COLUMN_NAME_EXTENDS_KEY     = "extend_key";
		public static final String
				  COLUMN_NAME_FILE_NAME       = "filename";
		public static final String
				  COLUMN_NAME_ENCRYPT 	      = "encrypt";
		public static final String
				  COLUMN_NAME_MD5 	  		  = "file_md5";
		public static final String
				  COLUMN_NAME_SIZE    	      = "size";
		public static final String
				  COLUMN_NAME_TIME    	      = "time";
		public static final String
				  COLUMN_NAME_EXTENDS_DATA    = "extended_data";
		public static final String
				  COLUMN_NAME_CLASS_NAME      = "className";
	}

	/**
	 * One ReadWriteLock per entry, looked up by "key-extendsKey"; entries are added on the first
	 * lock request and never removed here.
	 */
	protected Map<String, ReadWriteLock> mLockMap = new ConcurrentHashMap<>();

	/**
	 * The composite primary key allows at most one row per (key, extend_key), which is what lets
	 * addIndexItem use "insert or replace" as an upsert.
	 */
	private final String 
				 SQL_CREATE_FILE_TABLE = 
			     "CREATE TABLE IF NOT EXISTS " + "AVFS_LEVEL_FIlE_INDEX_TABLE"+
				 						" (key TEXT, " +
						 				"extend_key TEXT, " +
						 				"filename TEXT, " +
						 				"encrypt INTEGER, " +
						 				"file_md5 TEXT, " +
						 				"size INTEGER, " +
						 				"time INTEGER, " +
						 				"extended_data TEXT, "+
						 				"className TEXT, "+
						 				" PRIMARY KEY (key, extend_key) "+
						 				" )" ;

	private final String
				SQL_DELETE_FILE_TABLE = "DROP TABLE IF EXISTS " +
										 "AVFS_LEVEL_FIlE_INDEX_TABLE" ;
	private AVFSDataBase 	mDB;

	public AVFSLevelFileCacheStorage(String moduleName) {
		super(moduleName);
	}


	/**
	 * Returns every extend_key stored under key, in cursor order; an empty key gives null, while a
	 * key with no rows gives an empty list.
	 */
	public ArrayList<String>
	extendsKeysForKey(String key) throws Exception {
		if (TextUtils.isEmpty(key))
			return null;
		ArrayList<String> extedNamesList = new ArrayList<>();
		AVFSDBCursor cursor = null;

		// Opens mDB lazily under this monitor so two threads do not both run getDB at once.
		synchronized (this) {
			if (mDB == null)
				mDB = this.getDB();
		}
		try {
			cursor = mDB.execQuery(String.format("select key, extend_key from %s where key = ?", "AVFS_LEVEL_FIlE_INDEX_TABLE")
							, new Object[]{key});
			while (cursor.next()) {
				// Index 1 is extend_key because the query selects key first.
				extedNamesList.add(cursor.getString(1));
			}
		} finally {
			if(cursor != null)
			    cursor.close();
		}

		return extedNamesList;
	}

	/**
	 * With hashed naming, key "a" and extendsKey "b" give the md5 of "a#b"; otherwise the name is
	 * whatever getKeyString builds from the two parts. The same name picks the sub-directory and
	 * is also the file name inside it.
	 */
	protected File getFileForKey(AVFSFileIndexItem item) {
		File fileDirectory = AVFSCacheUtils.getAVFSModuleLevelFileDir(mModuleName);
		String targetFileName;
		if (AVFSCacheUtils.isNameMd5(item.getFlag())) {
			String unionKey = item.mKey + "#" + item.mExtendsKey;
			targetFileName = AVFSCacheUtils.md5(unionKey);
		} else {
			targetFileName = AVFSCacheUtils.getKeyString(item.mKey, item.mExtendsKey);
		}
		fileDirectory = AVFSCacheUtils.getAVFSModuleSubFile(fileDirectory, targetFileName);
		return new File(fileDirectory, targetFileName);
	}

	/**
	 * Returns -1 when there is no index row, when the row exists but the file is gone, and on any
	 * exception, so callers cannot tell these cases apart.
	 */
	public long lengthForKey(String key, String extendsKey) {
		try {
			AVFSFileIndexItem item = this.getIndexItemForKey(key, extendsKey);
			if (item == null)
			    return -1;
			File targetFile = getFileForKey(item);
			if (targetFile.exists())
				return targetFile.length();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	@Override
	protected boolean removeDataForKeyInternal(AVFSFileIndexItem item) {
		File file = getFileForKey(item);
		return AVFSCacheUtils.removeFile(file, true);
	}


	@Override
	protected boolean removeAllDataInternal() {
		// Removes the module's whole level-file directory, whatever the index still lists.
		return AVFSCacheUtils.removeFile(AVFSCacheUtils.getAVFSModuleLevelFileDir(mModuleName), false);
	}

	/**
	 * Looks up the lock for "key-extendsKey" and creates and stores a new ReentrantReadWriteLock
	 * if none exists yet.
	 */
	@Override
	public Lock getWriteLock(AVFSFileIndexItem item) {
		return getReadWriteLock(item).writeLock();
	}

	@Override
	public Lock getReadLock(AVFSFileIndexItem item) {
		return getReadWriteLock(item).readLock();
	}

	private synchronized ReadWriteLock getReadWriteLock(AVFSFileIndexItem item) {
		ReadWriteLock lock = mLockMap.get(item.mKey + "-" + item.mExtendsKey);
		if (lock == null) {
			lock = new ReentrantReadWriteLock();
			mLockMap.put(item.mKey + "-" + item.mExtendsKey, lock);
		}
		return lock;
	}

	/**
	 * Both stream decorators get the same "key-extendsKey" string, so data written through
	 * getEncrytOutputStream is read back through getDecryptInputStream with the same argument.
	 */
	public InputStream getDecryptInputStream(@NonNull AVFSFileIndexItem item, InputStream raw) throws Exception{
		return AVFSCacheUtils.decorateInputStream(item.mKey+"-"+item.mExtendsKey, raw);
	}

	public OutputStream getEncrytOutputStream(@NonNull AVFSFileIndexItem item, OutputStream raw) throws Exception{
		return AVFSCacheUtils.decorateOutputStream(item.mKey+"-"+item.mExtendsKey, raw);
	}


	/**
	 * Hashes the file's current bytes into the item; addIndexItem later writes this value to
	 * file_md5. getCurrentMD5 computes the same hash without storing it, so it can be compared
	 * against the recorded value.
	 */
	protected void setCurrentMD5(@NonNull AVFSFileIndexItem item) {
		item.mMd5 = AVFSCacheUtils.getMD5(getFileForKey(item));
	}

	protected String getCurrentMD5(@NonNull AVFSFileIndexItem item) {
		return AVFSCacheUtils.getMD5(getFileForKey(item));
	}
	@NonNull
	protected InputStream getRawInputStream(AVFSFileIndexItem item) throws Exception {
		InputStream fileInputStream = null;
		try {
			fileInputStream = new AVFSFileInputStream(getFileForKey(item));
		} catch (Exception e) {
			throw e;
		}
		return fileInputStream;
	}
	@NonNull
	protected OutputStream getRawOutputStream(AVFSFileIndexItem item) throws Exception {
		OutputStream outputStream = null;
		// A new FileOutputStream truncates any existing file for this entry, and open failures
		// propagate to the caller.
		outputStream = new FileOutputStream(getFileForKey(item));
		return outputStream;
	}


	// DataBase actions
	//====================================DataBase=======================================
	@Override
	public AVFSFileIndexItem
	generateItemIndexForKey(@NonNull String key, @NonNull String extendsKey, Object cls, int accessType, String extendedData){
		// Builds the item in memory only; nothing is stored until addIndexItem. mFileName always
		// comes from getKeyString, even when the flag selects hashed names, so it can differ from
		// the name getFileForKey uses.
		if (TextUtils.isEmpty(key))
		    return null;
		AVFSFileIndexItem item = new AVFSFileIndexItem();
		item.mKey = key;
		item.mExtendsKey = extendsKey;
		item.mFileName = AVFSCacheUtils.getKeyString(key, extendsKey);
		// set file flag
		item.setFlag(accessType);
		// Records the runtime class name of the cls object.
		String className = cls.getClass().getName();
		item.mClassName = className;
		item.mExtendsData = extendedData;
		return item;
	}

	@Override
	public boolean
	addIndexItem(AVFSFileIndexItem item) throws Exception {
		synchronized (this) {
			if (mDB == null)
				mDB = this.getDB();
		}
		// Size and time are read from the file on disk, so call this after the data is written;
		// for a missing file, length() and lastModified() both return 0.
		File targetFile = getFileForKey(item);
		long fileLength = (long) targetFile.length();
		item.setSize(fileLength);
		long time = targetFile.lastModified();
		item.mTime = time;
		// Replaces any existing row for the same (key, extend_key) pair.
		mDB.execUpdate(String.format("insert or replace into %s (key, extend_key, filename, encrypt, file_md5, size, time, extended_data, className) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				"AVFS_LEVEL_FIlE_INDEX_TABLE"),
				new Object[]{item.mKey, item.mExtendsKey, item.mFileName, item.getFlag(), item.mMd5, item.mSize, item.mTime, item.mExtendsData, item.mClassName});
		return true;
	}

	@Override
	public AVFSFileIndexItem getIndexItemForKey(String key, String extendsKey) throws Exception {
		synchronized (this) {
			if (mDB == null)
				mDB = this.getDB();
		}

		AVFSCacheLog.d(TAG, "execQuery" );
		AVFSFileIndexItem item = null;
		AVFSDBCursor cursor = null;
		try {
			// Matches both parts exactly; item stays null when no row matches.
			cursor = mDB.execQuery(String.format("select key, extend_key, filename, encrypt, file_md5, size, time, extended_data, className from %s where key = ? and extend_key = ?",
					"AVFS_LEVEL_FIlE_INDEX_TABLE")
					, new Object[]{key, extendsKey});
			if (cursor.next()) {

				item = new AVFSFileIndexItem();
				// Columns are read by position, in the order of the select list above.
				item.mKey = cursor.getString(0);
				item.mExtendsKey = cursor.getString(1);
				item.mFileName = cursor.getString(2);
				item.setFlag(cursor.getInt(3));
				item.mMd5 = cursor.getString(4);
				item.mSize = cursor.getLong(5);
				item.mTime = cursor.getLong(6);
				item.mExtendsData = cursor.getString(7);
				item.mClassName = cursor.getString(8);
			}
		} finally {
			if(cursor != null)
			    cursor.close();
		}

		return item;
	}

	@Override
	public boolean removeIndexItemForKey(String key, String extendsKey) throws Exception{
		File dbFile = AVFSCacheUtils.getAVFSModuleDBPath(mModuleName);
		// When the module database file does not exist there is nothing to delete, and returning
		// early avoids opening and so creating the database and table just to delete from it.
		if (!dbFile.exists()) {
			return true;
		}
		synchronized (this) {
			if (mDB == null)
				mDB = this.getDB();
		}

		AVFSCacheLog.d(TAG, "execUpdate");
		mDB.execUpdate(String.format("delete from %s where key = ? and extend_key = ?", "AVFS_LEVEL_FIlE_INDEX_TABLE")
				, new Object[]{key, extendsKey});

		return true;
	}
	@Override
	public boolean removeAllIndexItems() throws Exception {
		AVFSCacheLog.d(TAG, "removeAllIndexItems: ");
		File dbFile = AVFSCacheUtils.getAVFSModuleDBPath(mModuleName);
		if (!dbFile.exists()) {
			return true;
		}
		synchronized (this) {
			if (mDB == null)
				mDB = this.getDB();
		}

		// Drops the whole table instead of deleting rows.
		mDB.execUpdate(String.format("DROP TABLE IF EXISTS %s", "AVFS_LEVEL_FIlE_INDEX_TABLE"));
		AVFSCacheLog.d(TAG, "delete table AVFS_LEVEL_FILE_INDEX_TABLE_NAME");
		synchronized (this) {
			// Runs CREATE TABLE again on the same handle, so the index is recreated empty
			// and mDB stays usable for other threads.
			mDB.execUpdate(SQL_CREATE_FILE_TABLE);
			AVFSCacheLog.d(TAG, "recreate AVFS_LEVEL_FILE_INDEX_TABLE_NAME");
		}
		return true;
	}

	//===============================================================================
	protected AVFSDataBase getDB() throws Exception {
		// Also runs from the lazy-open blocks above while they hold this monitor. Because the
		// statement is CREATE TABLE IF NOT EXISTS, running it on every fresh handle leaves an
		// existing table untouched.
		if (mDB == null) {
			try {
				mDB = AVFSDBManager.getInstance().getDBForModule(this.mModuleName);
				mDB.execUpdate(SQL_CREATE_FILE_TABLE);
				AVFSCacheLog.d(TAG, "getDB(): ", "create AVFS_LEVEL_FILE_INDEX_TABLE_NAME");
			}catch (Exception e){
				// Rethrows unchanged, so mDB may already be assigned when the create statement
				// fails.
				throw e;
			}
		}
		return mDB;
	}
}
