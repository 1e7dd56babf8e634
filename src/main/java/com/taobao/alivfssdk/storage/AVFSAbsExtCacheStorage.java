/*
 * Provides the same cache operations as the single-key storage, but each entry is identified by a
 * key plus an extends key, and both must be non-empty. Reads check the digest when flagged and
 * return objects or open streams; streams are wrapped together with the entry's extends data.
 * Writes follow the order data, digest, index entry, listener. While holding the write lock, a
 * write also deletes the data of an existing entry whose name-md5 mode differs from the new flag.
 * Listener callbacks always report a fixed source value of 1.
 */
package com.taobao.alivfssdk.storage;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.AVFSInputStream;
import com.taobao.alivfssdk.cache.listener.AVFSAbsCacheListener;
import com.taobao.alivfssdk.cache.listener.IAVFSCacheListener;
import com.taobao.alivfssdk.storage.file.AVFSFileIndexItem;
import com.taobao.alivfssdk.utils.AVFSCacheLog;
import com.taobao.alivfssdk.utils.AVFSCacheUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.Lock;

public abstract class AVFSAbsExtCacheStorage<T extends AVFSFileIndexItem> extends AVFSSecurityStorage<T> implements
        IAVFSExtCacheStorage<T> {

    private static final String TAG = "AVFSAbsExtCacheStorage";

    /**
     * Rejects a null or empty module name, since the name is reported with every listener
     * callback.
     */
    protected AVFSAbsExtCacheStorage(String moudleName) {
        if (TextUtils.isEmpty(moudleName)) {
            throw new IllegalArgumentException("Module Name cannot be null!");
        }
        mModuleName = moudleName;
    }

    public String mModuleName;
    /**
     * Passed to objectForInputStream when decoding objects; it stays null until setClassLoader is
     * called.
     */
    public ClassLoader mClassLoader;

    @Override
    public boolean containObjectForKey(@NonNull String key, @NonNull String extendsKey) throws Exception {
        // Both keys must be non-empty; a hit needs only an index entry, and the data is neither
        // read nor verified.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extendsKey)) {
            return false;
        }
        T item = getIndexItemForKey(key, extendsKey);
        return (item != null);
    }

    @Override
    public Object objectForKey(@NonNull String key, @NonNull String extendsKey) throws Exception {
        // if key is null, return null
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extendsKey)) {
            return null;
        }

        // get key's cache item, if item is null, return null
        T item = getIndexItemForKey(key, extendsKey);
        if (item == null)
            return null;
        // A flagged entry that fails verification loses its data and its index entry, and the read
        // returns null instead of a corrupt value.
        if (item.needVerify() && !verify(item)) {
            removeDataForKeyInternal(item);
            removeIndexItemForKey(key, extendsKey);
            return null;
        }

        try {
            return getDataForKeyInternal(item);
        } catch (FileNotFoundException e) {
            // The index pointed at missing data, so the entry is dropped before rethrowing and
            // later lookups miss cleanly.
            removeIndexItemForKey(key, extendsKey);
            throw e;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public InputStream inputStreamForKey(@NonNull String key, @NonNull String extendsKey) throws Exception {
        // Logging happens before validation, so calls with empty keys are logged too.
        AVFSCacheLog.d(TAG, "inputStreamForKey: ", key, extendsKey);

        // if key is null, return null
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extendsKey)) {
            return null;
        }

        // get key's cache item, if item is null, return null
        T item = getIndexItemForKey(key, extendsKey);
        if (item == null)
            return null;
        if (item.needVerify() && !verify(item)) {
            removeDataForKeyInternal(item);
            removeIndexItemForKey(key, extendsKey);
            return null;
        }

        InputStream inputStream = null;
        try {
            inputStream = getInputStreamForKeyInternal(item);
            if (inputStream != null) {
                // Pairs the decoded stream with the entry's mExtendsData so the caller receives
                // both; a null stream falls through and the method returns null.
                return new AVFSInputStream(inputStream, item.mExtendsData);
            }
        } catch (Exception e) {
            // The stream is non-null here only when building the wrapper failed, so it is closed
            // before the exception is rethrown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignore) {
                }
            }
            throw e;
        }
        return null;
    }

    @Override
    public boolean setObjectForKey(@NonNull String key, @NonNull String extendsKey, Object object, int flag)
            throws Exception {
        // if key or object is null then will return false
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extendsKey) || object == null) {
            return false;
        }
        // Objects carry no extends data, so null is passed to the entry builder.
        T item = generateItemIndexForKey(key, extendsKey, object, flag, null);
        if (item == null) {
            return false;
        }
        // Looked up before writing so the listener can report MODIFY for an existing key pair and
        // ADD for a new one.
        boolean touchCache = (getIndexItemForKey(key, extendsKey) != null);

        // first, set data
        try {
            setDataForKeyInternal(item, object, flag);
        } catch (Exception e) {
            throw e;
        }

        // second, generate md5
        // MUST after setDataForKeyInternal
        if (needVerify(flag)) {
            // Bit 2 of the flag requests a digest. For example, flag 2 stores a digest without
            // encrypting, and flag 3 does both.
            setCurrentMD5(item);
        }

        // third, add item
        if (!addIndexItem(item)) {
            // if addIndexItem failed, we should remove data.
            removeDataForKeyInternal(item);
            return false;
        }

        // fourth, call listener
        AVFSAbsCacheListener listener = AVFSCacheManager.getInstance().getCacheListener();
        if (listener != null) {
            // Unlike the single-key storage, the extends key is reported and the source is the
            // constant 1.
            listener.onValueChanged(mModuleName, key, extendsKey, item.mSize, item.mTime, item.getFlag(),
                    1, touchCache ? IAVFSCacheListener.Operation.MODIFY
                            : IAVFSCacheListener.Operation.ADD);
        }

        return true;
    }

    @Override
    public boolean setStreamForKey(@NonNull String key, @NonNull String extendsKey, InputStream stream, int flag)
            throws Exception {
        // Delegates with null extends data.
        return setStreamForKey(key, extendsKey, stream, flag, null);
    }

    @Override
    public boolean setStreamForKey(@NonNull String key, @NonNull String extendsKey, InputStream stream, int flag,
            String extendsData) throws Exception {
        // if key or stream is null then will return false
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extendsKey) || stream == null) {
            return false;
        }
        AVFSCacheLog.d(TAG, "setStreamForKey: ", key, extendsKey);
        // The extends data goes to the entry builder; on later reads the entry's mExtendsData is
        // what accompanies the returned stream.
        T item = generateItemIndexForKey(key, extendsKey, stream, flag, extendsData);
        if (item == null) {
            return false;
        }

        // Looked up before writing so the listener can report MODIFY for an existing key pair and
        // ADD for a new one.
        boolean touchCache = (getIndexItemForKey(key, extendsKey) != null);

        // first, set data
        try {
            setStreamForKeyInternal(item, stream, flag);
        } catch (Exception e) {
            throw e;
        }

        // second, generate md5
        // MUST after setStreamForKeyInternal
        if (needVerify(flag)) {
            // Bit 2 of the flag requests a digest, which is set only after the data has been
            // written.
            setCurrentMD5(item);
        }

        // third, add item
        if (!addIndexItem(item)) {
            // if addIndexItem failed, we should remove data.
            removeDataForKeyInternal(item);
            return false;
        }

        // fourth, call listener
        AVFSAbsCacheListener listener = AVFSCacheManager.getInstance().getCacheListener();
        if (listener != null) {
            // Reports the extends key and the constant source 1, like setObjectForKey.
            listener.onValueChanged(mModuleName, key, extendsKey, item.mSize, item.mTime, item.getFlag(),
                    1, touchCache ? IAVFSCacheListener.Operation.MODIFY
                            : IAVFSCacheListener.Operation.ADD);
        }

        return true;
    }

    @Override
    public boolean removeObjectForKey(@NonNull String key, @NonNull String extendsKey) throws Exception {
        // if key is null, return true
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extendsKey)) {
            // An empty key or extends key, or an absent entry, counts as already removed, so both
            // cases return true.
            return true;
        }

        T item = getIndexItemForKey(key, extendsKey);
        // item is null, return true
        if (item == null) {
            return true;
        }

        // data remove failed, return false and not call listener
        if (!removeDataForKeyInternal(item)) {
            return false;
        }

        // listener callback
        AVFSAbsCacheListener listener = AVFSCacheManager.getInstance().getCacheListener();
        if (listener != null) {
            // Fires before the index entry is removed, so the REMOVE callback is sent even if the
            // index removal below returns false.
            listener.onValueChanged(mModuleName, key, extendsKey, item.mSize, item.mTime, item.getFlag(),
                    1, IAVFSCacheListener.Operation.REMOVE);
        }

        return removeIndexItemForKey(key, extendsKey);
    }

    @Override
    public boolean removeAllObject() throws Exception {
        // Data is removed first; if that fails, the index is left untouched and false is returned.
        if (!removeAllDataInternal()) {
            return false;
        }

        return removeAllIndexItems();
    }

    @Override
    public void setClassLoader(ClassLoader classloader) {
        mClassLoader = classloader;
    }

    /**
     * Either lock may be null, in which case the internal helpers run without locking.
     */
    public abstract Lock getReadLock(T item);

    public abstract Lock getWriteLock(T item);

    protected Object getDataForKeyInternal(@NonNull T item) throws Exception {
        if (item == null) {
            return null;
        }
        Lock lock = getReadLock(item);
        if (lock != null) {
            lock.lock();
        }
        InputStream inputStream = null;
        try {
            // The raw stream is buffered before decryption is layered on, so the decoder reads
            // through the buffer.
            inputStream = decorateInputStream(item, new BufferedInputStream(getRawInputStream(item)));
            return objectForInputStream(item, inputStream, mClassLoader);
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    // This close is not guarded, so an exception from it propagates, and the lock
                    // is still released below.
                    inputStream.close();
                }
            } finally {
                if (lock != null) {
                    lock.unlock();
                }
            }
        }
    }

    protected InputStream getInputStreamForKeyInternal(@NonNull T item) throws Exception {
        if (item == null) {
            return null;
        }

        Lock lock = getReadLock(item);
        if (lock != null) {
            lock.lock();
        }

        InputStream inputStream = null;
        try {
            inputStream = getRawInputStream(item);
            inputStream = decorateInputStream(item, inputStream);
            // Returned open for the caller to close; the read lock is released as this method
            // returns, so it covers only opening the stream.
            return inputStream;
        } catch (Exception e) {
            throw e;
        } finally {
            if (lock != null) {
                lock.unlock();
            }
        }
    }

    protected boolean setDataForKeyInternal(@NonNull T item, Object object, int flag) throws Exception {
        if (item == null || object == null) {
            return false;
        }
        Lock lock = getWriteLock(item);
        if (lock != null) {
            lock.lock();
        }
        OutputStream outputStream = null;
        try {
            // Encryption follows bit 1 of the flag argument, not the item's current state.
            outputStream = decorateOutputStream(item, new BufferedOutputStream(getRawOutputStream(item)), flag);
            setObjectForOutputStream(item, object, outputStream);
            // a stored entry whose name-md5 mode differs from the new one lives elsewhere, remove its data
            T origin = getIndexItemForKey(item.mKey, item.mExtendsKey);
            // Runs before addIndexItem, so the lookup still returns the old entry. For example, if
            // the old flag has name-md5 set and the new one does not, the old data is deleted
            // while the freshly written data stays.
            if (origin != null
                    && AVFSCacheUtils.isNameMd5(origin.mFlag) != AVFSCacheUtils.isNameMd5(flag)) {
                removeDataForKeyInternal(origin);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (outputStream != null) {
                    // Closing flushes the buffered and encrypting layers; an exception from close
                    // propagates.
                    outputStream.close();
                }
            } finally {
                if (lock != null) {
                    lock.unlock();
                }
            }
        }

        // The object was checked for null above, so a completed write returns true.
        return (object != null);
    }

    protected boolean setStreamForKeyInternal(@NonNull T item, InputStream stream, int flag) throws Exception {
        if (item == null || stream == null) {
            return false;
        }
        Lock lock = getWriteLock(item);
        if (lock != null) {
            lock.lock();
        }
        OutputStream outputStream = null;
        try {
            outputStream = decorateOutputStream(item, new BufferedOutputStream(getRawOutputStream(item)), flag);
            setByteStreamForOutputStream(item, stream, outputStream);
            OutputStream written = outputStream;
            outputStream = null;
            written.close();
            // a stored entry whose name-md5 mode differs from the new one lives elsewhere, remove its data
            T origin = getIndexItemForKey(item.mKey, item.mExtendsKey);
            if (origin != null
                    && AVFSCacheUtils.isNameMd5(origin.mFlag) != AVFSCacheUtils.isNameMd5(flag)) {
                removeDataForKeyInternal(origin);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (outputStream != null) {
                try {
                    // Unlike setDataForKeyInternal, a close failure is swallowed here, so it
                    // cannot replace an earlier exception.
                    outputStream.close();
                } catch (Exception ignore) {
                }
            }
            if (lock != null) {
                lock.unlock();
            }
        }

        // The stream was checked for null above, so a completed write returns true.
        return (stream != null);
    }

    protected abstract boolean removeDataForKeyInternal(T item);

    protected abstract boolean removeAllDataInternal();
}
