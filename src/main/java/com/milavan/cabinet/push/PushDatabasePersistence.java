/*
 * Stores MqttRequest records in SQLite, keyed by request id and serialized as JSON with fastjson,
 * behind a map-like PushPersistence API. open() must succeed before any other method is called,
 * because every query uses the database it obtains. close() releases that database. Expiry and
 * trimming compare resp_time in milliseconds. put and putIfAbsent return the record previously
 * stored for the id, or null.
 */
package com.milavan.cabinet.push;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.mqtt.MqttRequest;

import java.util.HashSet;
import java.util.Set;

public class PushDatabasePersistence implements PushPersistence {
    private static final String TABLE_NAME = "request_ids";

    private PushDatabaseOpenHelper mDBHelper;
    /**
     * Null until open() succeeds, and every query method dereferences it.
     */
    private SQLiteDatabase mWritableDatabase;

    public PushDatabasePersistence(Context context, String databaseName) {
        mDBHelper = new PushDatabaseOpenHelper(context, databaseName);
    }

    @Override
    public void open() throws PushPersistenceException {
        try {
            mWritableDatabase = mDBHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            // SQLite failures are rethrown as PushPersistenceException carrying the message text
            // only.
            throw new PushPersistenceException(e.getMessage());
        }
    }

    @Override
    public void close() throws PushPersistenceException {
        try {
            mWritableDatabase.close();
        } catch (SQLiteException e) {
            throw new PushPersistenceException(e.getMessage());
        }
    }

    @Override
    public int size() {
        final String sql = "SELECT COUNT(*) FROM " + TABLE_NAME + ";";
        Cursor cursor = mWritableDatabase.rawQuery(sql, null);
        // COUNT(*) returns one row, and its first column is the number of stored records.
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        } else {
            int size = cursor.getInt(0);
            cursor.close();
            return size;
        }
    }

    @Override
    public Set<String> keys() {
        Set<String> dataset = new HashSet<>();
        final String sql = "SELECT request_id FROM " + TABLE_NAME + ";";
        Cursor cursor = mWritableDatabase.rawQuery(sql, null);
        cursor.moveToFirst();
        // For no rows the empty set is returned at once. Otherwise rows are read from first to
        // past-last, and the set removes any duplicate ids.
        if (cursor.getCount() == 0) {
            cursor.close();
            return dataset;
        }
        while (!cursor.isAfterLast()) {
            String requestId = cursor.getString(cursor.getColumnIndex("request_id"));
            dataset.add(requestId);
            cursor.moveToNext();
        }
        cursor.close();
        return dataset;
    }

    @Override
    public boolean containsKey(String requestId) {
        // A null or empty id counts as absent without running a query.
        if (requestId == null || requestId.isEmpty()) {
            return false;
        }
        final String sql = "SELECT * FROM " + TABLE_NAME + " WHERE request_id = ?;";
        Cursor cursor = mWritableDatabase.rawQuery(sql, new String[]{ requestId });
        cursor.moveToFirst();
        // After moveToFirst, a match exists only if the cursor sits on a row. With zero rows
        // isAfterLast is true.
        boolean exists = !cursor.isAfterLast();
        cursor.close();
        return exists;
    }

    @Override
    public MqttRequest put(String requestId, MqttRequest message) {
        // A null or empty id, or a null message, writes nothing and returns null.
        if (requestId == null || requestId.isEmpty() || message == null) {
            return null;
        }
        String messageStr = JSON.toJSONString(message);
        // The previous value is read before the write so it can be returned, as Map.put does. It
        // is null when the id is new.
        MqttRequest res = get(requestId);
        // On conflict, REPLACE deletes the old row and inserts a new one. The new row gets a new
        // id and a fresh created_at, while updated_at is set explicitly.
        final String sql = "INSERT OR REPLACE INTO " + TABLE_NAME + " (updated_at, request_id, message, resp_time) " +
                "VALUES(datetime('now', 'localtime'), ?, ?, ?);";
        // resp_time is copied into its own column so clearBefore and clearEarliest can filter
        // without parsing the JSON.
        mWritableDatabase.execSQL(sql, new Object[]{ requestId, messageStr, message.getRespTime() });
        return res;
    }

    @Override
    public MqttRequest putIfAbsent(String requestId, MqttRequest message) {
        if (requestId == null || requestId.isEmpty() || message == null) {
            return null;
        }
        String messageStr = JSON.toJSONString(message);
        MqttRequest res = get(requestId);
        // Inserts only when get found nothing. OR IGNORE also skips the insert if a row with this
        // id exists by then, so an existing record is never overwritten.
        if (res == null) {
            final String sql = "INSERT OR IGNORE INTO " + TABLE_NAME + " (updated_at, request_id, message, resp_time) " +
                    "VALUES(datetime('now', 'localtime'), ?, ?, ?);";
            mWritableDatabase.execSQL(sql, new Object[]{ requestId, messageStr, message.getRespTime() });
        }
        return res;
    }

    @Override
    public MqttRequest get(String requestId) {
        if (requestId == null || requestId.isEmpty()) {
            return null;
        }
        final String sql = "SELECT * FROM " + TABLE_NAME + " WHERE request_id = ?;";
        Cursor cursor = mWritableDatabase.rawQuery(sql, new String[]{ requestId });
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        } else {
            String value = cursor.getString(cursor.getColumnIndex("message"));
            cursor.close();
            // The stored JSON is parsed into a Builder and then built. A null parse result returns
            // null.
            MqttRequest.Builder res = JSON.parseObject(value, MqttRequest.Builder.class);
            if (res == null) {
                return null;
            } else {
                return res.build();
            }
        }
    }

    @Override
    public void remove(String requestId) {
        if (requestId == null || requestId.isEmpty()) {
            return;
        }
        final String sql = "DELETE FROM " + TABLE_NAME + " WHERE request_id = ?;";
        // Deleting an id that is absent changes nothing.
        mWritableDatabase.execSQL(sql, new Object[]{ requestId });
    }

    @Override
    public void clear() {
        final String sql = "DELETE FROM " + TABLE_NAME + ";";
        // Removes every row. SQLite's AUTOINCREMENT counter is not reset, so new ids continue past
        // the old ones.
        mWritableDatabase.execSQL(sql);
    }

    @Override
    public void clearBefore(long expiration) {
        // expiration is an age in milliseconds, not a timestamp. Example: now 10000, resp_time
        // 4000, expiration 5000 gives 6000 >= 5000, so the row is deleted. Rows with a null
        // resp_time compare as null and stay.
        final String sql = "DELETE FROM " + TABLE_NAME + " WHERE ? - resp_time >= ?;";
        mWritableDatabase.execSQL(
                sql,
                new Object[]{ System.currentTimeMillis(), expiration }
        );
    }

    @Override
    public void clearEarliest(int number) {
        // The subquery picks the ids of the `number` rows with the smallest resp_time, so LIMIT
        // applies before the delete. Example: with resp_time 5, 1 and 3, number 2 removes the rows
        // with 1 and 3. A negative number means no limit in SQLite, which deletes every row.
        final String sql = "DELETE FROM " + TABLE_NAME + " WHERE id IN " +
                "(SELECT id FROM " + TABLE_NAME + " ORDER BY resp_time ASC LIMIT ?);";
        mWritableDatabase.execSQL(sql, new Object[]{ number });
    }
}
