/*
 * Carries the metadata of one cache entry between storage layers: key, class name, size, time, a
 * persist mark and a flag. Subclasses decide how the flag is stored and how the digest and
 * encryption state are derived.
 */
package com.taobao.alivfssdk.storage;

/**
 * 
 * 缓存的数据类，用于在所有存储器中传递参数或存在Key自己检索数据<br>
 * 默认都序列化，需要做特殊处理
 * 
 */
public abstract class AVFSCacheItem {
    public String mKey;

    private boolean mPersist;

    public String mClassName;

    /**
     * Protected so subclasses can store it in setFlag; getFlag exposes it to listener callbacks.
     */
    protected int mFlag;

    public long mSize;

    public long mTime;

    public String getKey() {
        return mKey;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public int getFlag() {
        return mFlag;
    }

    public boolean isPersist() {
        return mPersist;
    }

    public void setPersist(boolean persist) {
        this.mPersist = persist;
    }

    /**
     * 当前内容是否需要校验
     * 
     */
    public abstract boolean needVerify();

    /**
     * 当前内容是否加密
     * 
     */
    public abstract boolean isEncrypted();

    public abstract void setMD5(String md5);

    public abstract String getMD5();

    /**
     * flag 设置：1，加密；2，校验<br>
     * 默认不需要加密和校验，如1，加密；2，校验；3，加密&校验
     * 
     */
    public abstract void setFlag(int flag);
}
