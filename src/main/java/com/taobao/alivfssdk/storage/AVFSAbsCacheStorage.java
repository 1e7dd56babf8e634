/*
 * Implements keyed cache reads, writes and removals on top of the security and serialize storage
 * layers, keeping stored data and index entries in step. Reads look up the index entry and check
 * its digest when the entry asks for it. On a mismatch they drop both the data and the entry;
 * otherwise they decode through the decryption-aware stream chain. Writes store the data, then set
 * the digest, then add the index entry, undoing the data if indexing fails, and finally notify the
 * cache manager's listener. Subclasses supply the locks, raw streams, data removal and the source
 * value reported to listeners.
 */
package com.taobao.alivfssdk.storage;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.listener.AVFSAbsCacheListener;
import com.taobao.alivfssdk.cache.listener.IAVFSCacheListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.Lock;

/**
 * 基本的缓存存储<br>
 * 在AVFSSerializeStorage基础上增加了Entry的操作，增加了加密、校验的存储扩展<br>
 * 内部需要连接Entry和data的Api
 * 
 */
public abstract class AVFSAbsCacheStorage<T extends AVFSCacheItem> extends AVFSSecurityStorage<T> implements
        IAVFSCacheStorage<T> {

    private static final String TAG = "AVFSAbsCacheStorage";

    /**
     * Rejects a null or empty module name, since the name is reported with every listener
     * callback.
     */
    protected AVFSAbsCacheStorage(String moudleName) {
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
    public boolean containObjectForKey(@NonNull String key) throws Exception {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        T item = getIndexItemForKey(key);
        return (item != null);
    }

    @Override
    public Object objectForKey(@NonNull String key) throws Exception {
        // if key is null, return null
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // get key's cache item, if item is null, return null
        T item = getIndexItemForKey(key);
        if (item == null) {
            return null;
        }
        // verification failed, remove data and index
        if (item.needVerify() && !verify(item)) {
            removeDataForKeyInternal(item);
            removeIndexItemForKey(key);
            return null;
        }

        try {
            return getObjectForKeyInternal(item);
        } catch (FileNotFoundException e) {
            removeIndexItemForKey(key);
            throw e;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public InputStream inputStreamForKey(@NonNull String key) throws Exception {
        // if key is null, return null
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // get key's cache item, if item is null, return null
        T item = getIndexItemForKey(key);
        if (item == null) {
            return null;
        }
        // verification failed, remove data and index
        if (item.needVerify() && !verify(item)) {
            removeDataForKeyInternal(item);
            removeIndexItemForKey(key);
            return null;
        }

        try {
            // Unlike objectForKey, a FileNotFoundException here propagates without removing the
            // index entry.
            return getInputStreamForKeyInternal(item);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public boolean setObjectForKey(@NonNull String key, Object object, int flag) throws Exception {
        // if key or object is null then will return false
        if (TextUtils.isEmpty(key) || object == null) {
            return false;
        }
        // The index entry is built before anything is written, so a null entry means nothing was
        // stored and the call returns false.
        T item = generateItemIndexForKey(key, object, flag);
        if (item == null) {
            return false;
        }
        // the Item is not null, we will call listener later
        boolean touchCache = (getIndexItemForKey(key) != null);

        // first, set data
        try {
            setObjectForKeyInternal(item, object, flag);
        } catch (Exception e) {
            throw e;
        }

        // second, generate md5
        // MUST after setObjectForKeyInternal
        if (needVerify(flag)) {
            // Bit 2 of the flag requests a digest. For example, flag 3 both encrypts the data (bit
            // 1, applied while writing) and stores a digest here.
            setCurrentMD5(item);
        }

        // third, add item
        if (!addIndexItem(item)) {
            // if addItem failed, we should remove data.
            removeDataForKeyInternal(item);
            return false;
        }

        // fourth, call listener
        AVFSAbsCacheListener listener = AVFSCacheManager.getInstance().getCacheListener();
        if (listener != null) {
            // The listener receives null in place of an extends key, together with the item's
            // size, time and flag and the subclass's source value.
            listener.onValueChanged(mModuleName, key, null, item.mSize, item.mTime, item.getFlag(),
                    getSource(), touchCache ? IAVFSCacheListener.Operation.MODIFY : IAVFSCacheListener.Operation.ADD);
        }
        return true;
    }

    @Override
    public boolean setStreamForKey(@NonNull String key, InputStream stream, int flag) throws Exception {
        // if key or stream is null then will return false
        if (TextUtils.isEmpty(key) || stream == null) {
            return false;
        }
        // Follows the same four-step order as setObjectForKey, with the input stream as the
        // payload instead of an object.
        T item = generateItemIndexForKey(key, stream, flag);
        if (item == null) {
            return false;
        }
        // the Item is not null, we will call listener later
        boolean touchCache = (getIndexItemForKey(key) != null);

        // first, set data
        try {
            setStreamForKeyInternal(item, stream, flag);
        } catch (Exception e) {
            throw e;
        }

        // second, generate md5
        // MUST after setStreamForKeyInternal
        if (needVerify(flag)) {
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
            listener.onValueChanged(mModuleName, key, null, item.mSize, item.mTime, item.getFlag(),
                    getSource(), touchCache ? IAVFSCacheListener.Operation.MODIFY : IAVFSCacheListener.Operation.ADD);
        }
        return true;
    }

    @Override
    public boolean removeObjectForKey(@NonNull String key) throws Exception {
        // if key is null, return true
        if (TextUtils.isEmpty(key)) {
            // An empty key or an absent entry counts as already removed, so both cases return
            // true.
            return true;
        }

        T item = getIndexItemForKey(key);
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
            listener.onValueChanged(mModuleName, key, null, item.mSize, item.mTime, item.getFlag(),
                    getSource(), IAVFSCacheListener.Operation.REMOVE);
        }

        return removeIndexItemForKey(key);
    }

    @Override
    public boolean removeAllObject() throws Exception {
        // Data is removed first; if that fails, the index is left as it was and false is returned.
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
     * Either lock may be null, in which case the internal read and write helpers run without
     * locking.
     */
    public abstract Lock getReadLock(T item);

    public abstract Lock getWriteLock(T item);

    /**
     * Reported as the source argument of every listener callback from this class.
     */
    public abstract int getSource();

    protected Object getObjectForKeyInternal(@NonNull T item) throws Exception {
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
            if (inputStream != null) {
                try {
                    // Close failures are swallowed so they cannot replace the decoded result or
                    // the original exception; the lock is released only after the close.
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            if (lock != null) {
                lock.unlock();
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
            // The stream is not closed here, and the read lock is released when this method
            // returns, so the lock covers only opening and converting the stream.
            return byteStreamForInputStream(item, inputStream);
        } catch (Exception e) {
            throw e;
        } finally {
            if (lock != null) {
                lock.unlock();
            }
        }
    }

    protected boolean setObjectForKeyInternal(@NonNull T item, Object object, int flag) throws Exception {
        if (item == null || object == null) {
            return false;
        }
        Lock lock = getWriteLock(item);
        if (lock != null) {
            lock.lock();
        }
        OutputStream outputStream = null;
        try {
            // Encryption is chosen from the flag argument rather than from the item, so bit 1 of
            // the flag decides whether the written bytes are encrypted.
            outputStream = decorateOutputStream(item, new BufferedOutputStream(getRawOutputStream(item)), flag);

            setObjectForOutputStream(item, object, outputStream);
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (outputStream != null) {
                    // Closing flushes the buffered and encrypting layers; an exception from close
                    // propagates to the caller.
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
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } finally {
                if (lock != null) {
                    lock.unlock();
                }
            }
        }

        return (stream != null);
    }

    /**
     * 直接删除数据，外部保证参数，不需要外部进行空判断
     * 
     */
    protected abstract boolean removeDataForKeyInternal(T item);

    /**
     * 删除全部数据
     * 
     */
    protected abstract boolean removeAllDataInternal();
}
