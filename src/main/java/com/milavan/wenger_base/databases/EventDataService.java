/*
 * Singleton DAO over the events table. Each call fetches the shared writable database from
 * WengerDatabaseHelper, using WBasic's context, and maps EventData fields onto column names.
 */
package com.milavan.wenger_base.databases;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.milavan.wenger_base.WBasic;

/**
 * IoT事件的本地记录
 */
public class EventDataService {

    private static final EventDataService ourInstance = new EventDataService();

    public static EventDataService getInstance() {
        return ourInstance;
    }

    private EventDataService() {
    }

    private SQLiteDatabase db() {
        return WengerDatabaseHelper.getInstance(WBasic.getContext()).getWritableDatabase();
    }

    public void add(EventData data) {
        ContentValues values = new ContentValues();
        values.put("type", data.type);
        values.put("title", data.title);
        // Column names differ from field names here: desc goes to description, iotPart to part,
        // errorReason to error_reason.
        values.put("description", data.desc);
        values.put("value", data.value);
        values.put("part", data.iotPart);
        values.put("error_reason", data.errorReason);
        values.put("timestamp", data.timestamp);
        // insert returns the new row id, or -1 on failure, and that value is written back into
        // data.id.
        data.id = db().insert(WengerDatabaseHelper.TABLE_EVENTS, null, values);
    }

    /**
     * 某一事件（title与描述都相同）的记录条数
     */
    public long reportCount(String title, String desc) {
        // Counts rows whose title and description both match exactly; the values are bound as
        // arguments, so quotes in them need no escaping.
        return DatabaseUtils.queryNumEntries(db(), WengerDatabaseHelper.TABLE_EVENTS,
                "title = ? AND description = ?", new String[]{title, desc});
    }

    /**
     * 删除该时间之前的记录
     */
    public int deleteBefore(long timestamp) {
        // Strict less-than, so a record stamped exactly at timestamp is kept; returns the number
        // of rows removed.
        return db().delete(WengerDatabaseHelper.TABLE_EVENTS, "timestamp < ?", new String[]{String.valueOf(timestamp)});
    }
}
