/*
 * Abstract base for an extended key/value cache in which every entry is addressed by a key plus an
 * extendsKey. Subclasses supply the synchronous lookups and writes, and this class adds callback
 * variants that run those calls in an AsyncTask. Callbacks are invoked from doInBackground, so
 * they run on the background thread rather than the main thread. The module name is fixed at
 * construction, and a class loader set here is passed on to mStorage when one is attached.
 */
package com.taobao.alivfssdk.cache;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.alivfssdk.storage.AVFSAbsExtCacheStorage;

import java.io.InputStream;

public abstract class AVFSExtBaseCache implements IAVFSExtCache {

    protected String mModuleName;
    protected ClassLoader mClassLoader;

    public AVFSAbsExtCacheStorage mStorage;

    /**
     * A null or empty name is rejected with IllegalArgumentException before any field is set.
     */
    protected AVFSExtBaseCache(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            throw new IllegalArgumentException("Module Name cannot be null!");
        }
        mModuleName = moduleName;
    }

    /**
     * The callback is used without a null check, so a null callback throws on the background
     * thread and the result is lost.
     */
    @Override
    public void containObjectForKey(@NonNull final String key, @NonNull final String extendsKey, final OnObjectContainedCallback callback) {
        // execute() queues on AsyncTask's default executor, which is serial on current Android, so
        // async calls from this class finish in the order issued.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                callback.onObjectContainedCallback(key, extendsKey, containObjectForKey(key, extendsKey));
                return null;
            }
        }.execute();
    }

    @Override
    public void objectForKey(@NonNull final String key, @NonNull final String extendsKey, final OnObjectGetCallback callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                callback.onObjectGetCallback(key, extendsKey, objectForKey(key, extendsKey));
                return null;
            }
        }.execute();
    }

    /**
     * Leaving out the policy means policy 0, here and in the callback overload below.
     */
    @Override
    public boolean setObjectForKey(@NonNull String key, @NonNull String extendsKey, Object object) {
        return setObjectForKey(key, extendsKey, object, 0);
    }

    @Override
    public void setObjectForKey(@NonNull String key, @NonNull String extendsKey, Object object, OnObjectSetCallback callback) {
        setObjectForKey(key, extendsKey, object, 0, callback);
    }

    @Override
    public void setObjectForKey(@NonNull final String key, @NonNull final String extendsKey, final Object object, final int policy, final OnObjectSetCallback callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                callback.onObjectSetCallback(key, extendsKey, setObjectForKey(key, extendsKey, object, policy));
                return null;
            }
        }.execute();
    }

    @Override
    public void removeObjectForKey(@NonNull final String key, @NonNull final String extendsKey, final OnObjectRemoveCallback callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                callback.onObjectRemoveCallback(key, extendsKey, removeObjectForKey(key, extendsKey));
                return null;
            }
        }.execute();
    }

    /**
     * Runs the subclass's removeAllObject on the background thread and hands its result to the
     * callback.
     */
    @Override
    public void removeAllObject(final OnAllObjectRemoveCallback callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                callback.onAllObjectRemoveCallback(removeAllObject());
                return null;
            }
        }.execute();
    }

    /**
     * The stream opened by the subclass is passed to the callback on the background thread, which
     * then owns it.
     */
    @Override
    public void inputStreamForKey(@NonNull final String key, @NonNull final String extendsKey, final OnStreamGetCallback callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                callback.onStreamGetCallback(key, extendsKey, inputStreamForKey(key, extendsKey));
                return null;
            }
        }.execute();
    }

    @Override
    public boolean setStreamForKey(@NonNull String key, @NonNull String extendsKey, @NonNull InputStream inputStream) {
        return setStreamForKey(key, extendsKey, inputStream, 0);
    }

    @Override
    public boolean setStreamForKey(@NonNull String key, @NonNull String extendsKey, @NonNull InputStream inputStream, int policy) {
        return setStreamForKey(key, extendsKey, inputStream, policy, (String) null);
    }

    @Override
    public void setStreamForKey(@NonNull String key, @NonNull String extendsKey, @NonNull InputStream inputStream, OnStreamSetCallback callback) {
        setStreamForKey(key, extendsKey, inputStream, 0, callback);
    }

    @Override
    public void setStreamForKey(@NonNull final String key, @NonNull final String extendsKey, @NonNull final InputStream inputStream, final int policy, final OnStreamSetCallback callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                setStreamForKey(key, extendsKey, inputStream, policy);
                callback.onStreamSetCallback(key, extendsKey);
                return null;
            }
        }.execute();
    }

    @Override
    public void clearMemCache() {
    }

    /**
     * The loader is always kept in mClassLoader, but it is forwarded only when mStorage is already
     * non-null, so storage attached later does not receive it from this call.
     */
    @Override
    public void setClassLoader(ClassLoader classLoader) {
        mClassLoader = classLoader;
        if (null != mStorage) {
            mStorage.setClassLoader(classLoader);
        }
    }
}
