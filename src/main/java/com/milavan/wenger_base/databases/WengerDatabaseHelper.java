/*
 * Package-private SQLiteOpenHelper singleton that holds both tables in one database file at
 * version 1, shared by the two data services.
 */
package com.milavan.wenger_base.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地事件记录与待补报请求的数据库
 */
class WengerDatabaseHelper extends SQLiteOpenHelper {

    static final String TABLE_EVENTS = "iot_events";
    static final String TABLE_REQUESTS = "report_requests";

    private static WengerDatabaseHelper sInstance;

    static synchronized WengerDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            // Holding the application context keeps the singleton from being tied to one
            // activity's lifetime.
            sInstance = new WengerDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private WengerDatabaseHelper(Context context) {
        // At version 1, onCreate runs only on first open; because onUpgrade does nothing, raising
        // the version leaves existing tables unchanged.
        super(context, "wenger_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These column names must match the keys used by EventDataService and RequestDataService.
        db.execSQL("CREATE TABLE " + TABLE_EVENTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, title TEXT, "
                + "description TEXT, value TEXT, part TEXT, error_reason TEXT, timestamp INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_REQUESTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, request TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
