/*
 * Adds optional encryption and digest checking around the serialize storage's streams. On writes,
 * encryption is decided by the caller's flag bits; on reads, decryption is decided by the stored
 * item, so the two must agree for data to round-trip. Subclasses supply the cipher streams and the
 * digest computation.
 */
package com.taobao.alivfssdk.storage;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class AVFSSecurityStorage<T extends AVFSCacheItem> extends AVFSSerializeStorage<T> {
    protected AVFSSecurityStorage() {
    }

    protected abstract String getCurrentMD5(@NonNull T item);

    /**
     * 根据参数和加密状态，判断是否需要解码，主要扩展点就三处：{@link #verify(AVFSCacheItem)}、{@link #getDecryptInputStream(AVFSCacheItem, InputStream)}、
     * {@link #getEncrytOutputStream(AVFSCacheItem, OutputStream)}，定义对应的校验方式，加密及解密方式即可。
     * <p>
     * 子类内部使用，外部不要使用
     * 
     */
    @NonNull
    protected InputStream decorateInputStream(@NonNull T item, InputStream inputStream) throws Exception {
        // 如果加密，则返回解密流；否则直接返回
        if (item.isEncrypted()) {
            return getDecryptInputStream(item, inputStream);
        }
        return inputStream;
    }

    /**
     * 根据参数和加密状态，判断是否需要加密，参考{@link #decorateInputStream(AVFSCacheItem, InputStream)}。<br>
     * 如果在Flag中标记加密，会自动调整，具体见：{@link #needEncrypt(int)}。<br>
     * <p>
     * 子类内部使用，外部不要使用。
     * 
     */
    @NonNull
    protected OutputStream decorateOutputStream(@NonNull T item, OutputStream outputStream, int flag) throws Exception {
        // Bit 1 of the flag selects encryption, so flag 1 or 3 gets an encrypting stream while 0
        // or 2 gets the stream unchanged.
        if (needEncrypt(flag)) {
            return getEncrytOutputStream(item, outputStream);
        }

        return outputStream;
    }

    /** 检查数据是否一致，子类可覆盖。<br>
     */
    protected boolean verify(@NonNull T item) {
        if (item == null) {
            return false;
        }
        // An item with no stored digest passes without a check. Otherwise the recomputed digest
        // must be non-empty and equal to the stored one; any difference returns false.
        String md5 = item.getMD5();
        if (md5 != null && !TextUtils.isEmpty(md5)) {
            String realMd5 = getCurrentMD5(item);
            if (TextUtils.isEmpty(realMd5)) {
                return false;
            }
            if (!realMd5.equals(md5)) {
                return false;
            }
        }

        return true;
    }

    /** 需要子类覆盖实现，解密数据。<br>
     * 该接口，请务必保证对应的{@link #getEncrytOutputStream(AVFSCacheItem, OutputStream)}对等。<br>
     * 同时，该接口在读取数据的系列方法中使用
     */
    public abstract InputStream getDecryptInputStream(@NonNull T item, InputStream inputStream) throws Exception;

    /** 需要子类覆盖实现，加密数据。<br>
     * 该接口，请务必保证对应的{@link #getDecryptInputStream(AVFSCacheItem, InputStream)}对等。<br>
     * 同时，该接口在写入数据的系列方法中使用
     */
    public abstract OutputStream getEncrytOutputStream(@NonNull T item, OutputStream outputStream) throws Exception;

    /** 需要子类覆盖实现，设置校验，一定要和{@link #verify(AVFSCacheItem)}匹配，否则会出现数据问题。<br>
     */
    protected abstract void setCurrentMD5(@NonNull T item);

    /** 通过标记位，判断是否校验 */
    protected boolean needVerify(int flag) {
        // Tests bit 2 only: flags 2 and 3 give true, flags 0 and 1 give false.
        return ((flag & 2) == 2);
    }

    /** 通过标记位，判断是否加密 */
    protected boolean needEncrypt(int flag) {
        // Tests bit 1 only: flags 1 and 3 give true, flags 0 and 2 give false.
        return ((flag & 1) == 1);
    }

}
