/*
 * Keeps an in-memory SQLite table of cache items, one row per key, extend key and source, holding
 * each item's size, time and flag, so that the total size and the oldest items can be queried. The
 * constructor builds the table and, if the module's database file exists, attaches that file and
 * copies rows from whichever of its file-index, level-file-index and KV tables are present. The
 * copy assigns source 0, 1 and 2 to those three tables. After construction, the get, replace and
 * delete methods work only on the in-memory table. Callers must call close when they are done with
 * the database.
 */
package com.taobao.alivfssdk.clean;

import android.support.annotation.NonNull;

import com.taobao.alivfsadapter.AVFSAdapterManager;
import com.taobao.alivfsadapter.AVFSDBCursor;
import com.taobao.alivfsadapter.AVFSDataBase;
import com.taobao.alivfssdk.database.AVFSDBManager;
import com.taobao.alivfssdk.utils.AVFSCacheLog;
import com.taobao.alivfssdk.utils.AVFSCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AVFSCacheItemInfoDao implements IAVFSCacheItemInfoDao {

    private static final String TAG = "AVFSCacheItemInfoDao";

    private static final String DATABASE_NAME = "smshelper";
    private static final String AVFS_CACHE_ITEM_INFO_TABLE = "AVFSCacheItemInfo";

    private static final String ATTACHED_DATABASE_REFERENCE = "attachedAVFSDbReference";
    private static final String AVFS_KV_TABLE_NAME = ATTACHED_DATABASE_REFERENCE + ".AVFS_KV_TABLE";
    private static final String AVFS_FIlE_INDEX_TABLE_NAME = ATTACHED_DATABASE_REFERENCE + ".AVFS_FIlE_INDEX_TABLE";
    private static final String AVFS_LEVEL_FILE_INDEX_TABLE_NAME = ATTACHED_DATABASE_REFERENCE + ".AVFS_LEVEL_FIlE_INDEX_TABLE";

    private static final int DATABASE_VERSION = 1;
    private static final String KEY_ID = "_id";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_TIME = "time";
    private static final String KEY_FLAG = "flag";
    private static final String KEY_SIZE = "size";
    private static final String KEY_EXTEND_KEY = "extend_key";
    private static final String KEY_KEY = "key";

    /**
     * The composite primary key on key, extend_key and source is what lets REPLACE_STATEMENT
     * overwrite an existing row instead of adding a duplicate.
     */
    private static final String CREATE_AVFS_CACHE_ITEM_INFO_TABLE = "CREATE TABLE IF NOT EXISTS " + AVFS_CACHE_ITEM_INFO_TABLE
            + "(" + KEY_KEY + " TEXT, " + KEY_EXTEND_KEY + " TEXT, " + KEY_SIZE + " INTEGER, " + KEY_TIME + " INTEGER, "
            + KEY_FLAG + " INTEGER, " + KEY_SOURCE + " INTEGER, "
            + "PRIMARY KEY(" + KEY_KEY + ", " + KEY_EXTEND_KEY + ", " + KEY_SOURCE + ")" + ");";

    /**
     * Positional parameters follow the column order in CREATE_AVFS_CACHE_ITEM_INFO_TABLE: key,
     * extend_key, size, time, flag, source. getObjects binds them in that same order.
     */
    private static final String INSERT_STATEMENT = "INSERT INTO " + AVFS_CACHE_ITEM_INFO_TABLE + " VALUES(?,?,?,?,?,?)";
    private static final String QUERY_SINGLE_STATEMENT = "SELECT  * FROM " + AVFS_CACHE_ITEM_INFO_TABLE + " WHERE "
            + KEY_KEY + " = ?" + " AND " + KEY_EXTEND_KEY + " = ?" + " AND " + KEY_SOURCE + " = ?" + " LIMIT 1";
    private static final String REPLACE_STATEMENT = "REPLACE INTO " + AVFS_CACHE_ITEM_INFO_TABLE + " VALUES(?,?,?,?,?,?)";
    private static final String DELETE_STATEMENT = "DELETE FROM " + AVFS_CACHE_ITEM_INFO_TABLE + " WHERE " + KEY_KEY
            + " = ?" + " AND " + KEY_EXTEND_KEY + " = ?" + " AND " + KEY_SOURCE + " = ?";
    private static final String QUERY_ALL_STATEMENT = "SELECT * FROM " + AVFS_CACHE_ITEM_INFO_TABLE;
    /**
     * Selects rows strictly older than the given time, oldest first. For example, rows at times 5,
     * 9 and 12 with a bound of 10 return 5 then 9.
     */
    private static final String QUERY_EXPIRE_STATEMENT = "SELECT * FROM " + AVFS_CACHE_ITEM_INFO_TABLE
            + " WHERE " + KEY_TIME + " < ? ORDER BY " + KEY_TIME + " ASC";

    private static final String QUERY_TOTAL_SIZE_STATEMENT = "SELECT SUM(" + KEY_SIZE + ")" + " FROM " + AVFS_CACHE_ITEM_INFO_TABLE;

    private static final String TABLE_EXISTS_STATEMENT = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";

    private static final String CREATE_INIT_VALUES = "INSERT INTO " + AVFS_CACHE_ITEM_INFO_TABLE + " ";
    /**
     * The source table's encrypt column fills the flag column, and the literal 0 fills source.
     * Rows without an extend key get an empty string.
     */
    private static final String SELECT_FROM_FIlE_INDEX_TABLE = "SELECT key, '', size, time, encrypt, 0 FROM " + AVFS_FIlE_INDEX_TABLE_NAME;
    private static final String SELECT_FROM_LEVEL_FIlE_INDEX_TABLE = "SELECT key, " + KEY_EXTEND_KEY + ", size, time, encrypt, 1 FROM " + AVFS_LEVEL_FILE_INDEX_TABLE_NAME;
    private static final String SELECT_FROM_KV_INDEX_TABLE = "SELECT key, '', size, time, encrypt, 2 FROM " + AVFS_KV_TABLE_NAME;

    /**
     * The alias must match ATTACHED_DATABASE_REFERENCE, because the three source table names above
     * are qualified with it.
     */
    private static final String DATABASE_ATTACH = "ATTACH DATABASE ? AS " + ATTACHED_DATABASE_REFERENCE;
    private static final String DATABASE_DETACH = "DETACH DATABASE " + ATTACHED_DATABASE_REFERENCE;

    private final AVFSDataBase mDataBase;
    private final String mModule;

    /**
     * Fails with a RuntimeException that wraps the cause if any step fails. The table is created
     * before the attach so that the INSERT ... SELECT has a target.
     */
    public AVFSCacheItemInfoDao(String module){
        mModule = module;
        AVFSDataBase dataBase = null;
        try {
            File attachedAVFSDbDatabaseFile = getAttachedDBFile(mModule);

            String attachedAVFSDbDatabaseFilePath = attachedAVFSDbDatabaseFile.getAbsolutePath();
            mDataBase = AVFSAdapterManager.getInstance().getDBFactory()
                    .createDataBase(getMemoryDBPath(attachedAVFSDbDatabaseFilePath));
            dataBase = mDataBase;

            mDataBase.execUpdate(CREATE_AVFS_CACHE_ITEM_INFO_TABLE);

            if(attachedAVFSDbDatabaseFile.exists()) {
                // Attach, copy and detach run in that order so the module file is joined only for
                // the one-time copy. After the detach, every later query sees only the in-memory
                // table.
                mDataBase.execUpdate(DATABASE_ATTACH, new Object[]{attachedAVFSDbDatabaseFilePath});
                String createInitValuesStatement = getCreateInitValuesStatement();
                if (!CREATE_INIT_VALUES.equals(createInitValuesStatement)) {
                    mDataBase.execUpdate(createInitValuesStatement);
                }
                mDataBase.execUpdate(DATABASE_DETACH);
            }
        } catch (Exception e) {
            if (dataBase != null) {
                try {
                    dataBase.close();
                } catch (Exception ignored) {
                }
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds one INSERT with a SELECT from each source table that exists, joined by UNION, which
     * also drops identical rows. If only the level and KV tables exist, the result is "INSERT INTO
     * AVFSCacheItemInfo SELECT key, extend_key, ..., 1 FROM ... UNION SELECT key, '', ..., 2 FROM
     * ...".
     */
    @NonNull
    private String getCreateInitValuesStatement() {
        // The existence checks go through isTableExists, which queries the module database from
        // AVFSDBManager rather than mDataBase.
        boolean weatherAvfsFileIndexTableExists = isTableExists("AVFS_FIlE_INDEX_TABLE");
        boolean weatherAvfsLevelFileIndexTableExists = isTableExists("AVFS_LEVEL_FIlE_INDEX_TABLE");
        boolean weatherAvfsKvTableExists = isTableExists("AVFS_KV_TABLE");
        // true while no SELECT has been appended yet, so no UNION is needed
        boolean powerOff = true;

        StringBuilder stringBuilder = new StringBuilder(CREATE_INIT_VALUES);
        if (weatherAvfsFileIndexTableExists) {
            stringBuilder.append(SELECT_FROM_FIlE_INDEX_TABLE);
            powerOff = false;
        }

        if (weatherAvfsLevelFileIndexTableExists) {
            if(!powerOff){
                stringBuilder.append(" UNION ");
            }
            stringBuilder.append(SELECT_FROM_LEVEL_FIlE_INDEX_TABLE);
            powerOff = false;
        }

        if (weatherAvfsKvTableExists) {
            if(!powerOff){
                stringBuilder.append(" UNION ");
            }
            stringBuilder.append(SELECT_FROM_KV_INDEX_TABLE);
        }

        return stringBuilder.toString();
    }

    @Override
    public AVFSCacheItemInfo get(AVFSCacheItemInfo cacheItemInfo) throws Exception {
        return get(cacheItemInfo.getKey(), cacheItemInfo.getExtendKey(), cacheItemInfo.getSource());
    }

    @Override
    public AVFSCacheItemInfo get(String key, String extendKey, int source) throws Exception {
        AVFSDBCursor cursor = null;
        try {
            cursor = mDataBase.execQuery(QUERY_SINGLE_STATEMENT, new Object[]{key, extendKey, source});

            if (cursor == null || !cursor.next()) {
                AVFSCacheLog.e(TAG, "No item found to select.");
                return null;
            }
            return getCacheItemInfo(cursor);
        } catch (Exception e) {
            AVFSCacheLog.e(TAG, e, "Error encountered on selecting the item.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Unlike get, this method does not catch query exceptions, so they reach the caller. The
     * cursor is still closed in finally.
     */
    public AVFSCacheItemInfo[] getAllItems() throws Exception {
        final List<AVFSCacheItemInfo> temp = new ArrayList<>();
        AVFSDBCursor cursor = null;
        try {
            cursor = mDataBase.execQuery(QUERY_ALL_STATEMENT);
            if (cursor == null || !cursor.next()) {
                return new AVFSCacheItemInfo[0];
            }
            do {
                temp.add(getCacheItemInfo(cursor));
            } while (cursor.next());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        AVFSCacheItemInfo[] infos = new AVFSCacheItemInfo[temp.size()];
        temp.toArray(infos);
        return infos;
    }

    @Override
    public AVFSCacheItemInfo[] getExpireItems(long expireTime) throws Exception {
        final List<AVFSCacheItemInfo> temp = new ArrayList<>();
        AVFSDBCursor cursor = null;
        try {
            cursor = mDataBase.execQuery(QUERY_EXPIRE_STATEMENT, new Object[]{expireTime});
            if (cursor == null || !cursor.next()) {
                return new AVFSCacheItemInfo[0];
            }
            do {
                temp.add(getCacheItemInfo(cursor));
            } while (cursor.next());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        AVFSCacheItemInfo[] infos = new AVFSCacheItemInfo[temp.size()];
        temp.toArray(infos);
        return infos;
    }

    @Override
    public AVFSCacheItemInfo insert(AVFSCacheItemInfo cacheItemInfo) throws Exception {
        mDataBase.execUpdate(REPLACE_STATEMENT, getObjects(cacheItemInfo));
        return cacheItemInfo;
    }

    @Override
    public AVFSCacheItemInfo update(AVFSCacheItemInfo cacheItemInfo) throws Exception {
        mDataBase.execUpdate(REPLACE_STATEMENT, getObjects(cacheItemInfo));
        return cacheItemInfo;
    }

    @Override
    public int delete(AVFSCacheItemInfo cacheItemInfo) throws Exception {
        mDataBase.execUpdate(DELETE_STATEMENT, new Object[]{cacheItemInfo.getKey(), cacheItemInfo.getExtendKey(), cacheItemInfo.getSource()});
        return 0;
    }

    @Override
    public int deleteAll() throws Exception {
        mDataBase.execUpdate("DELETE FROM " + AVFS_CACHE_ITEM_INFO_TABLE);
        return 0;
    }

    @Override
    public int delete(String key, String extendKey, int source) throws Exception {
        mDataBase.execUpdate(DELETE_STATEMENT, new Object[]{key, extendKey, source});
        return 0;
    }

    /**
     * Sums the size column across all rows. It returns 0 when no row comes back or when the query
     * throws, logging the error in both cases.
     */
    public long getTotalSize() {
        AVFSDBCursor cursor = null;
        try {
            cursor = mDataBase.execQuery(QUERY_TOTAL_SIZE_STATEMENT);

            if (cursor == null || !cursor.next()) {
                AVFSCacheLog.e(TAG, "No item found to select.");
                return 0;
            }
            return cursor.getLong(0);
        } catch (Exception e) {
            AVFSCacheLog.e(TAG, "Error encountered on selecting the item total size.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    String getModule() {
        return mModule;
    }

    /**
     * Checks sqlite_master in the module's own database for a table with this exact name. Any
     * query error is treated as if the table were absent.
     */
    boolean isTableExists(String tableName){
        AVFSDBCursor cursor = null;
        try {
            cursor = AVFSDBManager.getInstance().getDBForModule(mModule).execQuery(TABLE_EXISTS_STATEMENT, new Object[]{tableName});

            if (cursor == null || !cursor.next()) {
                AVFSCacheLog.d(TAG, "No table found to select.");
                return false;
            }
            return true;
        } catch (Exception e) {
            AVFSCacheLog.e(TAG, e, "Error encountered on selecting the table.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @NonNull
    private static String getMemoryDBPath(String databasePath) {
        return ":memory:";
    }

    AVFSDataBase getDataBase() {
        return mDataBase;
    }

    private static File getAttachedDBFile(String module) {
        return AVFSCacheUtils.getAVFSModuleDBPath(module);
    }

    @NonNull
    private static Object[] getObjects(AVFSCacheItemInfo cacheItemInfo) {
        return new Object[]{cacheItemInfo.getKey(), cacheItemInfo.getExtendKey(), cacheItemInfo.getSize(), cacheItemInfo.getTime(), cacheItemInfo.getFlag(), cacheItemInfo.getSource()};
    }

    @NonNull
    private static AVFSCacheItemInfo getCacheItemInfo(AVFSDBCursor cursor) {
        return new AVFSCacheItemInfo(cursor.getString(0), cursor.getString(1), cursor.getLong(2),
                cursor.getLong(3), cursor.getInt(4), cursor.getInt(5));
    }

    public void close() throws Exception {
        mDataBase.close();
    }
}
