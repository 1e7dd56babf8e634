/*
 * Provides typed reads and writes to the userdata SharedPreferences file through a double-checked
 * singleton, plus fastjson object caching and a stored environment flag. Every method except
 * getCachedObject first calls initStorage, which opens the file once if a context is set. When
 * storage is still null, a method skips its work or returns the caller's default. Writes use
 * apply, so they are queued rather than written before returning. A null string value removes the
 * key, which is how setEnvFlag(null) clears the flag.
 */
package com.milavan.netcom.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

public class SharedPreUtils {
    public static final String TAG = "SharedPreUtils";
    private final Context mContext;
    /**
     * Holds the context passed on the first getInstance call; contexts passed on later calls are
     * ignored.
     */
    private static SharedPreUtils instance;
    private SharedPreferences storage;
    private SharedPreUtils(Context context) {
        mContext = context;
        initStorage();
    }

    public static SharedPreUtils getInstance(Context context) {

        // The instance is checked both outside and inside the lock, so two threads racing on the
        // first call still create only one instance.
        if (instance == null) {
            synchronized (SharedPreUtils.class){
                if(instance == null) {
                    instance = new SharedPreUtils(context);
                }
            }

        }
        return instance;

    }

    public void initStorage() {
        if (mContext != null) {
            if(storage==null) {
                // USER_DATA is a static final constant, so it already holds its value here even
                // though it is declared further down.
                storage = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
            }
        }
    }

    /**
     * 从缓存中获取对象
     */
    public <T> T getCachedObject(String cacheKey, Class<T> clasz) {
        // Unlike the other accessors, this does not call initStorage, so it relies on the
        // constructor having opened storage. A missing or empty entry yields null, and a parse
        // failure is logged and also yields null, so callers cannot tell a missing entry from a
        // malformed one.
        String cachedStr = storage.getString(cacheKey, "");
        if (TextUtils.isEmpty(cachedStr)) {
            return null;
        }
        try {
            return JSON.parseObject(cachedStr, clasz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static final String HAS_AUTHORIZE_ALERT = "HAS_AUTHORIZE_ALERT";

    /**
     * 保存字符串到shareprefrence，使用apply，值为null时移除
     */
    public void saveStorage(String key, @Nullable String defValue) {
        initStorage();
        if (storage != null) {

            // Null removes the key rather than storing a null value.
            if (null == defValue) {
                removeStorage(key);
            } else {
                SharedPreferences.Editor e = storage.edit();
                e.putString(key, defValue);
                e.apply();
            }
        }
    }

    public void saveStorage(String key,int defValue){
        initStorage();
        if(storage!=null){
            SharedPreferences.Editor e=storage.edit();
            e.putInt(key,defValue);
            e.apply();
        }
    }

    /**
     * 保存long到shareprefrence，使用apply
     */
    public void saveStorage(String key, long defValue) {
        initStorage();
        if (storage != null) {
            SharedPreferences.Editor e = storage.edit();
            e.putLong(key, defValue);
            e.apply();
        }
    }

    /**
     * 保存boolean到shareprefrence，使用apply
     */
    public void saveStorage(String key, boolean defValue) {
        initStorage();
        if (storage != null) {
            SharedPreferences.Editor e = storage.edit();
            e.putBoolean(key, defValue);
            e.apply();
        }
    }


    /**
     * 获取boolean
     */
    public boolean getBooleanStorage(String key,boolean defValue) {
        initStorage();
        // A null or empty key returns defValue without reading the file; the int, long and string
        // getters below follow the same rule.
        if (storage == null || TextUtils.isEmpty(key)) {
            return defValue;
        }

        return storage.getBoolean(key, defValue);
    }
    /**
     * 获取int
     */
    public int getIntegerStorage(String key,int defValue) {
        initStorage();
        if (storage == null || TextUtils.isEmpty(key)) {
            return defValue;
        }

        return storage.getInt(key, defValue);
    }

    /**
     * 获取Long
     */
    public long getLongStorage(String key,long defValue){
        initStorage();
        if (storage == null || TextUtils.isEmpty(key)) {
            return defValue;
        }

        return storage.getLong(key, defValue);
    }


    /**
     * 获取string
     */
    @Nullable
    public String getStorage(String key, String defaultValue) {
        initStorage();
        if (storage == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        // A missing key returns defaultValue, while a key holding an empty string returns that
        // empty string.
        return storage.getString(key, defaultValue);
    }

    /**
     * 移除
     */
    public void removeStorage(String key) {
        initStorage();
        if (storage != null) {
            SharedPreferences.Editor e = storage.edit();
            e.remove(key);
            e.apply();
        }
    }

    /**
     * 环境标识的key
     */
    public static final String ENV_FLAG = "env_flag";

    /**
     * 环境标识保存在SharedPrefrence.
     */
    @Nullable
    public String getEnvFlag() {
        initStorage();
        if (storage != null) {
            // Reads with a null default, then treats missing and empty values alike as no flag.
            // For example, a stored "" logs the null message and returns null, while a stored
            // "test" is logged and returned.
            String defValue = null;
            String env = storage.getString(ENV_FLAG, defValue);
            if (!TextUtils.isEmpty(env)) {
                Log.i(TAG, "MTOP 环境:" + env);
            } else {
                Log.i(TAG, "MTOP 环境: null");
                return null;
            }
            return env;
        } else {
            Log.i(TAG, "MTOP 环境: null");
            return null;
        }
    }

    public void setEnvFlag(String env) {
        // Passing null removes the flag key through saveStorage, after which getEnvFlag returns
        // null.
        saveStorage(ENV_FLAG, env);
    }

    public static final String USER_DATA = "userdata";

}
