/*
 * Persists report requests as fastjson text in a single column and restores them in insertion
 * order. add stores one request, queryAll returns them all, and deleteAll clears the table.
 */
package com.milavan.wenger_base.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.model.ReportRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络不通时缓存的上报请求，待网络恢复后补报
 */
public class RequestDataService {

    private static final RequestDataService ourInstance = new RequestDataService();

    public static RequestDataService getInstance() {
        return ourInstance;
    }

    private RequestDataService() {
    }

    private SQLiteDatabase db() {
        return WengerDatabaseHelper.getInstance(WBasic.getContext()).getWritableDatabase();
    }

    public void add(ReportRequest request) {
        ContentValues values = new ContentValues();
        // The whole request is one JSON string, so new fields in ReportRequest need no schema
        // change.
        values.put("request", JSON.toJSONString(request));
        db().insert(WengerDatabaseHelper.TABLE_REQUESTS, null, values);
    }

    public List<ReportRequest> queryAll() {
        List<ReportRequest> requests = new ArrayList<>();
        try (Cursor cursor = db().query(WengerDatabaseHelper.TABLE_REQUESTS, new String[]{"request"},
                null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                requests.add(JSON.parseObject(cursor.getString(0), ReportRequest.class));
            }
        }
        return requests;
    }

    public void deleteAll() {
        // Clears every row regardless of when it was added.
        db().delete(WengerDatabaseHelper.TABLE_REQUESTS, null, null);
    }
}
