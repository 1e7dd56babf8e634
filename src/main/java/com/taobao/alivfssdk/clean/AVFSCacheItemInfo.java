/*
 * Holds the metadata of one cache entry: key, extend key, size, time, flag and source. Whether the
 * entry is persistent is computed from the flag rather than stored. Code that lists or cleans
 * cache items passes these objects around and fills them either through the full constructor or
 * through the setters.
 */
package com.taobao.alivfssdk.clean;

import android.text.TextUtils;

import com.taobao.alivfssdk.utils.AVFSCacheUtils;

public class AVFSCacheItemInfo {

  private String key;
  private String extend_key;
  /**
   * size of item
   */
  private long size;
  private long time;
  private int flag;
  private int source;

  public AVFSCacheItemInfo() {
  }

  public AVFSCacheItemInfo(String key, String extendKey, long size, long time, int flag,
      int source) {
    this.key = key;
    // A null or empty extend key is stored as "", so objects built here never return null from
    // getExtendKey. The no-arg constructor and setExtend_key apply no such rule.
    if (TextUtils.isEmpty(extendKey)) {
      this.extend_key = "";
    } else {
      this.extend_key = extendKey;
    }
    this.size = size;
    this.time = time;
    this.flag = flag;
    this.source = source;
  }

  public String getKey() {
    return key;
  }

  public String getExtendKey() {
    return extend_key;
  }

  public long getSize() {
    return size;
  }

  public long getTime() {
    return time;
  }

  public int getSource() {
    return source;
  }

  public int getFlag() {
    return flag;
  }

  /**
   * This is computed again from the current flag on every call, so setFlag changes the result.
   */
  public boolean isPersist() {
    return AVFSCacheUtils.isPersist(flag);
  }

  public void setFlag(int flag) {
    this.flag = flag;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setExtend_key(String extend_key) {
    this.extend_key = extend_key;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public void setSource(int source) {
    this.source = source;
  }

  /**
   * The flag is not part of this text.
   */
  @Override public String toString() {
    return "AVFSCacheItemInfo{" +
        "key='" + key + '\'' +
        ", extend_key='" + extend_key + '\'' +
        ", size=" + size +
        ", time=" + time +
        ", source=" + source +
        '}';
  }
}
