/*
 * Stores per-app virus scan results in a single SQLite table of the SDK database and returns them
 * as AppVirusScanInfo objects. A process-wide singleton wraps an SQLiteOpenHelper whose create and
 * upgrade callbacks are forwarded to the nested table class, which owns the schema. The public
 * read, insert, batch and delete methods convert between AppVirusScanInfo and ContentValues, then
 * go through private insert, update, delete and query helpers. Every helper takes the class-level
 * lock. Batch work runs inside execTransation, so nested calls on the same thread re-enter the
 * lock and join one transaction. Rows are keyed by package name, which the schema keeps unique.
 */
package com.ali.money.shield.mssdk.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.ali.money.shield.mssdk.app.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用病毒扫描结果的SQLiteDatabase操作
 */
public final class AppVirusDBHelper {
    private boolean mIsClosed;
    /**
     * Volatile so that the unlocked first check in getInstance never sees a partly built instance.
     * close resets it to null, so the next getInstance builds a fresh helper.
     */
    private static volatile AppVirusDBHelper sInstance;
    /**
     * Opens the database lazily: the first getWritableDatabase call creates the file and runs
     * onCreate for the table.
     */
    private SQLiteOpenHelper mDatabase;
    private static final String DB_NAME = "mssdk.dat";
    /**
     * Passed to the open helper. Raising it makes the helper call onUpgrade, which here only logs
     * and leaves the table as it is.
     */
    private static final int DB_VERSION = 1;

    /**
     * Holds the table and column names as used in the stored schema, plus the SQL that creates the
     * table. Every query and every ContentValues key in this class uses these constants, so
     * renaming a value here changes the on-disk column it reaches.
     */
    public static class TABLE_APP_VIRUS_SCAN {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "a";
        /**
         * ID
         */
        public static final String COLUMN_ID = "_id";
        /**
         * App名称
         */
        public static final String COLUMN_APP_NAME = "a";
        /**
         * 包名
         */
        public static final String COLUMN_PKG_NAME = "b";
        /**
         * source apk
         */
        public static final String COLUMN_SOURCE_DIR = "c";
        /**
         * versionCode
         */
        public static final String COLUMN_VERSION_CODE = "d";
        /**
         * 版本名
         */
        public static final String COLUMN_VERSION_NAME = "e";
        /**
         * 第一次安装时间
         */
        public static final String COLUMN_FIRST_INSTALLTIME = "f";
        /**
         * 最近一个更新时间
         */
        public static final String COLUMN_LAST_UPDATETIME = "g";
        /**
         * APK文件MD5
         */
        public static final String COLUMN_FILE_MD5 = "h";
        /**
         * 签名md5
         */
        public static final String COLUMN_SIG_MD5 = "i";
        /**
         * apk文件sha1
         */
        public static final String COLUMN_MF_SHA1 = "j";
        /**
         * APK文件大小
         */
        public static final String COLUMN_FILE_SIZE = "k";
        /**
         * 是否有病毒
         */
        public static final String COLUMN_IS_VIRUS = "l";
        /**
         * 是否是CTU
         */
        public static final String COLUMN_IS_CTU = "m";
        /**
         * 病毒类型
         */
        public static final String COLUMN_VIRUS_TYPE = "n";
        /**
         * 病毒级别
         */
        public static final String COLUMN_VIRUS_LEVEL = "o";
        /**
         * 病毒名
         */
        public static final String COLUMN_VIRUS_NAME = "p";
        /**
         * 正版应用包名
         */
        public static final String COLUMN_GENUINE_PKG_NAME = "q";
        /**
         * 病毒描述
         */
        public static final String COLUMN_VIRUS_DESC = "r";
        /**
         * 检测时间
         */
        public static final String COLUMN_CHECK_TIME = "s";
        /**
         * The package name column is UNIQUE NOT NULL, so at most one row exists per package. App
         * name and source dir are NOT NULL too, so a row missing any of the three fails to insert.
         * Boolean flags are stored as INTEGER 0 or 1.
         */
        private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY,"
                + COLUMN_APP_NAME + " TEXT NOT NULL,"
                + COLUMN_PKG_NAME + " TEXT UNIQUE NOT NULL,"
                + COLUMN_SOURCE_DIR + " TEXT NOT NULL,"
                + COLUMN_VERSION_CODE + " INTEGER,"
                + COLUMN_VERSION_NAME + " TEXT,"
                + COLUMN_FIRST_INSTALLTIME + " INTEGER,"
                + COLUMN_LAST_UPDATETIME + " INTEGER,"
                + COLUMN_FILE_MD5 + " TEXT,"
                + COLUMN_SIG_MD5 + " TEXT,"
                + COLUMN_MF_SHA1 + " TEXT,"
                + COLUMN_FILE_SIZE + " INTEGER,"
                + COLUMN_IS_VIRUS + " INTEGER,"
                + COLUMN_IS_CTU + " INTEGER,"
                + COLUMN_VIRUS_TYPE + " INTEGER,"
                + COLUMN_VIRUS_LEVEL + " INTEGER,"
                + COLUMN_VIRUS_NAME + " TEXT,"
                + COLUMN_GENUINE_PKG_NAME + " TEXT,"
                + COLUMN_VIRUS_DESC + " TEXT,"
                + COLUMN_CHECK_TIME + " INTEGER"
                + ")";

        public static void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS makes this harmless to run against a database that already has the
            // table.
            db.execSQL(SQL_CREATE_TABLE);
        }

        public static void dropTable(SQLiteDatabase db) {
            db.execSQL("drop table if exists " + TABLE_NAME);
        }

        /**
         * Empty body: a version change keeps the existing table and its rows untouched.
         */
        public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }


    private AppVirusDBHelper(Context context) {
        // The anonymous helper forwards its lifecycle callbacks to the outer instance, which hands
        // them to the nested table class.
        mDatabase = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

            @Override
            public void onCreate(SQLiteDatabase db) {
                AppVirusDBHelper.this.onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                AppVirusDBHelper.this.onUpgrade(db, oldVersion, newVersion);
            }

            // Overriding with an empty body replaces the platform's default downgrade handling,
            // which throws. Opening a database whose stored version is higher therefore does not
            // fail here.
            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        mIsClosed = false;
    }

    /**
     * 获取单例对象
     *
     * @param context 有效的上下文
     * @return 单例对象
     */
    public static AppVirusDBHelper getInstance(Context context) {
        // Double-checked locking: the outer check avoids the lock once the instance exists, and
        // the inner one stops two threads that both saw null from building two helpers. The
        // context from the first successful call is the one the helper keeps.
        if (sInstance == null) {
            synchronized (AppVirusDBHelper.class) {
                if (sInstance == null) {
                    sInstance = new AppVirusDBHelper(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * 关闭数据库连接
     */
    public void close() {
        // Uses the same lock as getInstance and the data helpers, so closing cannot interleave
        // with an insert, query or transaction running on another thread. A second call made after
        // sInstance is already null returns at once.
        synchronized (AppVirusDBHelper.class) {
            if (sInstance == null) {
                return;
            }

            if (mDatabase != null) {
                mDatabase.close();
            }

            // Clearing the singleton means the next getInstance creates a new helper. Code still
            // holding this instance keeps its own open-helper reference.
            sInstance = null;
        }
    }

    private void onCreate(SQLiteDatabase db) {
        TABLE_APP_VIRUS_SCAN.onCreate(db);
    }

    private void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logs the version pair, for example "old=1, new=2", before handing off to the table
        // class.
        LogUtil.info("MS-SDK", "SQLiteDatabase onUpgrade old=" + oldVersion + ", new=" + newVersion);
        TABLE_APP_VIRUS_SCAN.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * 插入记录
     *
     * @param table  表名
     * @param values 值
     * @return row id
     */
    private long insert(String table, ContentValues values) {
        // Returns -1 when no database is available. SQLiteDatabase.insert also returns -1 when the
        // row is rejected, such as when a NOT NULL column gets null or the package name already
        // exists.
        long ret = -1;
        synchronized (AppVirusDBHelper.class) {
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            if (db != null) {
                ret = db.insert(table, null, values);
            }
        }

        return ret;
    }

    /**
     * 插入或者替换，如果对象已存在，则替换，否则新插入
     *
     * @param table  表名
     * @param values 值
     * @return row id
     */
    private long insertOrReplace(String table, ContentValues values) {
        // Emulates an upsert keyed on package name: it looks up the row's _id, then inserts or
        // updates. The lookup and the write both run under the class lock, so no other thread can
        // add the same package in between.
        long ret = -1;
        synchronized (AppVirusDBHelper.class) {
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            if (db != null) {
                // getID returns -1 both when no row matches and when the lookup throws, so a
                // failed lookup falls through to a plain insert.
                int id = getID(table, values.getAsString(TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME));
                // 没找到，直接插入
                if (-1 == id) {
                    ret = insert(table, values);
                } else {
                    // 找到了，更新一下
                    ret = update(table, values, "_id=?",
                            new String[]{
                                    Integer.toString(id)
                            });
                    // update returns the number of rows changed, not an id, so it is turned into
                    // the existing _id and callers get a row id from both branches. Example: the
                    // package is stored at _id 7 and the update changes 1 row, so 7 is returned; 0
                    // rows changed gives -1.
                    if (ret > 0) {
                        ret = id;
                    } else {
                        ret = -1;
                    }
                }
            }
        }

        return ret;
    }

    private long update(String table, ContentValues values, String where,
                        String[] whereArgs) {
        // Returns the affected row count, or -1 when no database is available.
        long ret = -1;
        synchronized (AppVirusDBHelper.class) {
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            if (db != null) {
                ret = db
                        .update(table, values, where, whereArgs);
            }
        }

        return ret;
    }

    /**
     * 删除记录
     */
    private int delete(String table, String whereClause, String[] whereArgs) {
        // Returns the number of deleted rows. 0 also covers the case where no database is
        // available.
        int ret = 0;
        synchronized (AppVirusDBHelper.class) {
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            if (null != db) {
                ret = db.delete(table, whereClause, whereArgs);
            }
        }

        return ret;
    }

    /**
     * 查询所有满足条件的记录
     *
     * @param table   表名
     * @param columns 需要返回的栏位
     * @return 根据给定的条件返回所有记录
     */
    private Cursor query(String table,
                         String[] columns, String selection, String[] selectionArgs, String groupBy,
                         String having, String orderBy) {
        // The caller owns the returned cursor, must close it, and must allow for null. A writable
        // database is opened even for reads, so queries made inside a running transaction use the
        // same connection.
        synchronized (AppVirusDBHelper.class) {
            Cursor cursor = null;
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            if (db != null) {
                cursor = db.query(table,
                        columns, selection, selectionArgs, groupBy, having, orderBy);
            }

            return cursor;
        }
    }

    /**
     * 回调接口
     */
    public interface DatabaseCallback<T> {
        /**
         * Single-method callback used to run a batch of work against this helper inside one
         * transaction.
         */
        void onCallback(T t);
    }

    /**
     * 执行数据库事务
     */
    private boolean execTransation(DatabaseCallback TXCallback) {
        // Runs the callback in one transaction under the class lock. The nested insert, update,
        // delete and query helpers fetch the same database from the open helper and re-enter the
        // lock, so their writes join this transaction.
        synchronized (AppVirusDBHelper.class) {
            boolean ret = true;
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            db.beginTransaction();
            try {
                // The callback receives this helper. The callbacks in this class ignore the
                // argument and use the outer instance directly.
                TXCallback.onCallback(this);
                // 需要主动执行下才会提交事务
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // An exception skips setTransactionSuccessful, so endTransaction rolls back every
                // write the callback made, and false is returned. A helper that returns -1 without
                // throwing does not reach this path, and the batch still commits.
                e.printStackTrace();
                ret = false;
            } finally {
                // Runs whether or not the callback threw. It commits only if the transaction was
                // marked successful; without it the connection would stay inside an open
                // transaction.
                db.endTransaction();
            }

            return ret;
        }
    }


    /**
     * 获取对应应用的ID
     *
     * @param table   表名
     * @param pkgName 包名
     * @return 对应应用的ID，否则返回-1
     */
    private int getID(String table, String pkgName) {
        // Returns the first matching _id, or -1 when the package is absent or the query throws.
        // Because the package column is unique, at most one row can match.
        int id = -1;
        Cursor cursor = null;
        try {
            cursor = query(table,
                    new String[]{TABLE_APP_VIRUS_SCAN.COLUMN_ID},
                    TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME + "=?",
                    new String[]{pkgName}, null, null, null);
            // moveToFirst is false for an empty cursor, which leaves id at -1.
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_ID));
            }
        } catch (Exception ex) {
            // 查询失败时按未找到处理
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return id;
    }

    /**
     * 获取数据库中记录的所有应用
     */
    public List<AppVirusScanInfo> getAllInstalledApps() {
        // Reads every row, including rows not flagged as virus, and maps each column into a new
        // AppVirusScanInfo. The start time is used only for the cost log.
        long start = System.currentTimeMillis();
        List<AppVirusScanInfo> allInstallApps = new ArrayList<AppVirusScanInfo>();
        Cursor cursor = null;
        try {
            cursor = query(TABLE_APP_VIRUS_SCAN.TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null) {
                // An exception partway through leaves the rows read so far in the list. That
                // partial list is returned after the cursor is closed.
                while (cursor.moveToNext()) {
                    AppVirusScanInfo app = new AppVirusScanInfo();
                    app.appName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_APP_NAME));
                    app.pkgName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME));
                    app.sourceDir = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_SOURCE_DIR));
                    app.verCode = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VERSION_CODE));
                    app.verName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VERSION_NAME));
                    app.firstInstallTime = cursor.getLong(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_FIRST_INSTALLTIME));
                    app.latestUpdateTime = cursor.getLong(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_LAST_UPDATETIME));
                    app.fileMD5String = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_FILE_MD5));
                    app.sigMD5String = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_SIG_MD5));
                    app.fileSize = cursor.getLong(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_FILE_SIZE));
                    // createScanInfoValue stores flags as 0 or 1, and any non-zero value reads
                    // back as true.
                    app.isVirus = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_IS_VIRUS)) != 0;
                    app.virusType = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_TYPE));
                    app.virusLevel = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_LEVEL));
                    app.virusName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_NAME));
                    app.genuinePkgName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_GENUINE_PKG_NAME));
                    app.virusDesc = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_DESC));
                    app.checkTime = cursor.getLong(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_CHECK_TIME));
                    app.isCtu = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_IS_CTU)) != 0;
                    app.fileSHA1String = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_MF_SHA1));
                    allInstallApps.add(app);
                }
            }
        } catch (Exception e) {
            LogUtil.info("MS-SDK", "queryAllInstalledApps exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        LogUtil.info("MS-SDK", "AppVirusDBHelper.getAllInstalledApps cost: " + (System.currentTimeMillis() - start) + "ms, count: " + allInstallApps.size());

        return allInstallApps;
    }

    /**
     * 从cursor当前行组装扫描结果
     */
    @NonNull
    private AppVirusScanInfo getVirusScanInfoFromCursor(Cursor cursor) {
        // Maps the cursor's current row, so the caller must already have moved the cursor onto a
        // row. The field mapping matches createScanInfoValue column by column.
        AppVirusScanInfo virusApp = new AppVirusScanInfo();
        virusApp.appName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_APP_NAME));
        virusApp.pkgName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME));
        virusApp.sourceDir = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_SOURCE_DIR));
        virusApp.verCode = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VERSION_CODE));
        virusApp.verName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VERSION_NAME));
        virusApp.firstInstallTime = cursor.getLong(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_FIRST_INSTALLTIME));
        virusApp.latestUpdateTime = cursor.getLong(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_LAST_UPDATETIME));
        virusApp.fileMD5String = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_FILE_MD5));
        virusApp.sigMD5String = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_SIG_MD5));
        virusApp.fileSize = cursor.getLong(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_FILE_SIZE));
        virusApp.isVirus = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_IS_VIRUS)) != 0;
        virusApp.virusType = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_TYPE));
        virusApp.virusLevel = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_LEVEL));
        virusApp.virusName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_NAME));
        virusApp.genuinePkgName = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_GENUINE_PKG_NAME));
        virusApp.virusDesc = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_DESC));
        virusApp.checkTime = cursor.getLong(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_CHECK_TIME));
        virusApp.isCtu = cursor.getInt(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_IS_CTU)) != 0;
        virusApp.fileSHA1String = cursor.getString(cursor.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_MF_SHA1));
        return virusApp;
    }

    /**
     * 获取扫描列表清单，获取所有存在风险的APP
     */
    @NonNull
    public List<AppVirusScanInfo> getVirusScanInfoList() {
        List<AppVirusScanInfo> allAppVirusInfos = new ArrayList<AppVirusScanInfo>();
        Cursor cursor = null;
        try {
            // The filter keeps rows whose virus flag is non-zero. Rows with a flag of 0 or NULL
            // are left out, since NULL<>0 is not true in SQL.
            cursor = query(TABLE_APP_VIRUS_SCAN.TABLE_NAME, null, TABLE_APP_VIRUS_SCAN.COLUMN_IS_VIRUS + "<>0", null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    allAppVirusInfos.add(getVirusScanInfoFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            LogUtil.info("MS-SDK", "queryAllInstalledApps exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Never null: an empty list is returned when nothing matches or the query fails.
        return allAppVirusInfos;
    }

    private ContentValues createScanInfoValue(AppVirusScanInfo scanInfo) {
        // A null input yields null, and each caller shown skips the write in that case.
        if (scanInfo == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_APP_NAME, scanInfo.appName);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME, scanInfo.pkgName);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_SOURCE_DIR, scanInfo.sourceDir);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_VERSION_CODE, scanInfo.verCode);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_FIRST_INSTALLTIME, scanInfo.firstInstallTime);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_LAST_UPDATETIME, scanInfo.latestUpdateTime);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_FILE_MD5, scanInfo.fileMD5String);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_SIG_MD5, scanInfo.sigMD5String);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_FILE_SIZE, scanInfo.fileSize);
        // Booleans become 1 or 0 so they match the "<>0" filter in getVirusScanInfoList and the !=
        // 0 reads. The package name put above is what insertOrReplace reads to find an existing
        // row.
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_IS_VIRUS, scanInfo.isVirus ? 1 : 0);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_TYPE, scanInfo.virusType);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_LEVEL, scanInfo.virusLevel);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_NAME, scanInfo.virusName);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_GENUINE_PKG_NAME, scanInfo.genuinePkgName);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_DESC, scanInfo.virusDesc);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_CHECK_TIME, scanInfo.checkTime);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_IS_CTU, scanInfo.isCtu ? 1 : 0);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_MF_SHA1, scanInfo.fileSHA1String);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_VERSION_NAME, scanInfo.verName);
        return values;
    }

    /**
     * 插入一个表记录
     */
    public long insertScanInfo(AppVirusScanInfo info) {
        // Returns the row id of the inserted or updated row, or -1 for a null info or a failed
        // write.
        long ret = -1;
        ContentValues values = createScanInfoValue(info);
        if (values != null) {
            ret = insertOrReplace(TABLE_APP_VIRUS_SCAN.TABLE_NAME, values);
            LogUtil.info("MS-SDK", "insert value " + ret);
        }

        return ret;
    }

    /**
     * 批量更新扫描列表
     */
    public boolean bulkInsertScanInfo(final List<AppVirusScanInfo> infos) {
        // Null or empty input returns false without opening a transaction.
        if (infos == null || infos.size() == 0) {
            return false;
        }

        // All rows are written in one transaction. true means no exception was thrown, not that
        // every row was stored: individual -1 results are only logged.
        return execTransation(new DatabaseCallback() {
            @Override
            public void onCallback(Object o) {
                for (AppVirusScanInfo app : infos) {
                    ContentValues values = createScanInfoValue(app);
                    if (values != null) {
                        long ret = insertOrReplace(TABLE_APP_VIRUS_SCAN.TABLE_NAME, values);
                        LogUtil.info("MS-SDK", "insert value " + ret);
                    }
                }
            }
        });
    }

    /**
     * 批量更新扫描列表
     */
    public boolean bulkInsertScanInfo(final Map<String, AppVirusScanInfo> infoMap) {
        // A null or empty map returns false without opening a transaction.
        if (infoMap == null || infoMap.size() == 0) {
            return false;
        }

        return execTransation(new DatabaseCallback() {
            @Override
            public void onCallback(Object o) {
                // update or insert data
                for (Map.Entry<String, AppVirusScanInfo> app : infoMap.entrySet()) {
                    String pkgname = app.getKey();
                    AppVirusScanInfo info = app.getValue();
                    // The row is matched by the package name inside each value; the map key plays
                    // no part in the write.
                    ContentValues values = createScanInfoValue(info);
                    if (values != null) {
                        long ret = insertOrReplace(TABLE_APP_VIRUS_SCAN.TABLE_NAME, values);
                        LogUtil.info("MS-SDK", "insert value " + ret);
                    }
                }

            }
        });
    }

    /**
     * 批量删除包名对应的预扫描结果
     */
    public void deleteByPkgName(final List<AppVirusScanInfo> appList) {
        // Null or empty input returns early. The transaction's result is not passed back to the
        // caller.
        if (appList == null || appList.size() == 0) {
            return;
        }
        // 删除预备扫描列表多余的数据
        execTransation(new DatabaseCallback() {
            @Override
            public void onCallback(Object o) {
                for (AppVirusScanInfo app : appList) {
                    String whereClause = TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME + "=?";
                    // String.valueOf turns a null package name into the text "null", so such an
                    // entry deletes only a row whose package is literally that text.
                    int ret = delete(TABLE_APP_VIRUS_SCAN.TABLE_NAME, whereClause, new String[]{String.valueOf(app.pkgName)});
                    LogUtil.info("MS-SDK", "delete value " + ret);
                }
            }
        });
    }

    /**
     * 批量删除包名对应的预扫描结果
     */
    public void deleteByPkgName(final Map<String, List<AppVirusScanInfo>> appList) {
        // Deletes one row per map key; the lists held as values are not read.
        if (appList == null || appList.size() == 0) {
            return;
        }
        // 删除预备扫描列表多余的数据
        execTransation(new DatabaseCallback() {
            @Override
            public void onCallback(Object o) {
                for (Map.Entry<String, List<AppVirusScanInfo>> entry : appList.entrySet()) {
                    String pkgname = entry.getKey();
                    String whereClause = TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME + "=?";
                    int ret = delete(TABLE_APP_VIRUS_SCAN.TABLE_NAME, whereClause, new String[]{String.valueOf(pkgname)});
                    LogUtil.info("MS-SDK", "delete value " + ret);
                }
            }
        });
    }
}
