/*
 * SQLiteOpenHelper at schema version 1 that creates the request_ids table read and written by
 * PushDatabasePersistence. The table has an autoincrement id, local-time creation and update
 * stamps, a unique non-null request_id, a numeric resp_time and message text. onUpgrade leaves
 * existing tables untouched.
 */
package com.milavan.cabinet.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushDatabaseOpenHelper extends SQLiteOpenHelper {
    /**
     * Must equal the table name in PushDatabasePersistence, which builds its queries from its own
     * copy.
     */
    private static final String TABLE_NAME = "request_ids";

    public PushDatabaseOpenHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        final String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "created_at TIMESTAMP NOT NULL DEFAULT (datetime('now', 'localtime')), " +
                "updated_at TIMESTAMP NOT NULL DEFAULT (datetime('now', 'localtime')), " +
                "request_id TEXT NOT NULL UNIQUE, " +
                "resp_time BIGINT, " +
                "message TEXT" +
                ");";
        database.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {}
}
