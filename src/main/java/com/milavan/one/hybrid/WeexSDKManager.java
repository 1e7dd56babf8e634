/*
 * Process-wide holder for the hybrid modules, created eagerly as one instance. init must run
 * first: it stores the application and opens the DataKeeper store, and until then getApplication
 * and getDataKeeper return null. The login adapter is set separately by the app, so
 * getLoginAdapter stays null until setLoginAdapter is called.
 */
package com.milavan.one.hybrid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.milavan.one.hybrid.common.base.ILoginAdapter;

/**
 * Holds what the hybrid modules share: the app, the key-value store (from init) and the app's
 * login adapter.
 */
public class WeexSDKManager {

    private static final WeexSDKManager INSTANCE = new WeexSDKManager();

    private Application mApplication;
    private DataKeeper mDataKeeper;
    private ILoginAdapter mLoginAdapter;

    public static WeexSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        mApplication = application;
        mDataKeeper = new DataKeeper(application);
    }

    public Application getApplication() {
        return mApplication;
    }

    public DataKeeper getDataKeeper() {
        return mDataKeeper;
    }

    public ILoginAdapter getLoginAdapter() {
        return mLoginAdapter;
    }

    public void setLoginAdapter(ILoginAdapter loginAdapter) {
        mLoginAdapter = loginAdapter;
    }

    /**
     * Key-value store of the pages, kept in shared preferences as JSON text; putting null removes
     * the key.
     */
    public static class DataKeeper {
        private final SharedPreferences mPreferences;

        DataKeeper(Context context) {
            mPreferences = context.getSharedPreferences("cn_hybrid_storage", Context.MODE_PRIVATE);
        }

        public void put(String key, Object value) {
            if (value == null) {
                mPreferences.edit().remove(key).apply();
            } else {
                // Every value is saved as its fastjson text, so a string abc is kept with its
                // quotes and read back without them; apply updates the in-memory preferences at
                // once and writes to disk in the background.
                mPreferences.edit().putString(key, JSON.toJSONString(value)).apply();
            }
        }

        public Object get(String key) {
            String text = mPreferences.getString(key, null);
            // JSON.parse turns the text back into a string, number, boolean, JSONObject or
            // JSONArray, depending on what was stored.
            return text == null ? null : JSON.parse(text);
        }

        public String get(String key, String defaultValue) {
            Object value = get(key);
            return value == null ? defaultValue : String.valueOf(value);
        }

        public Long get(String key, int defaultValue) {
            Object value = get(key);
            // Only stored numbers count: a stored 3.7 gives 3, while a stored string "5" is not a
            // Number and gives the default.
            return value instanceof Number ? ((Number) value).longValue() : (long) defaultValue;
        }
    }
}
