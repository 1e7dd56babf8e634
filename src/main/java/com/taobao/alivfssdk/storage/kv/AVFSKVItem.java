/*
 * Holds one key-value cache entry: its value bytes in memory, whether it is encrypted (derived
 * from the item's flag), and an extended-data string, with no MD5 support.
 */
package com.taobao.alivfssdk.storage.kv;

import android.text.TextUtils;

import com.taobao.alivfssdk.storage.AVFSCacheItem;
import com.taobao.alivfssdk.utils.AVFSCacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * KV Cache Item, 记录KV Cache的元数据
 */
public class AVFSKVItem extends AVFSCacheItem {

    /**
     * Filled either from a database read or by flushing the stream returned by
     * getValueOutputStream.
     */
    public byte[] mValue;

    public boolean mEncrypted;

    public String mExtendsData;

    @Override
    public String getMD5() {
        return null;
    }

    @Override
    public void setMD5(String md5) {

    }

    @Override
    public boolean needVerify() {
        return !TextUtils.isEmpty(getMD5());
    }

    @Override
    public boolean isEncrypted() {
        return mEncrypted;
    }

    @Override
    public void setFlag(int flag) {
        this.mFlag = flag;
        mEncrypted = AVFSCacheUtils.needEncrypt(flag);
    }

    /**
     * @return KV Value的输出流, 主要在{@link AVFSSQLiteCacheStorage#getRawOutputStream(AVFSKVItem)}里使用;
     */
    public OutputStream getValueOutputStream() {
        return new ByteArrayOutputStream() {

            @Override
            public void flush() throws IOException {
                super.flush();
                // Each flush replaces mValue with everything written so far; bytes written after
                // the last flush never reach it.
                mValue = this.toByteArray();
            }
        };
    }
}
