/*
 * Wraps an input stream so that an extra string travels with it, while FilterInputStream forwards
 * every read to the wrapped stream.
 */
package com.taobao.alivfssdk.cache;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * 附带额外数据的输入流
 */

public class AVFSInputStream extends FilterInputStream {
  // 针对该输入流存储的额外数据
  public String mExtendsData;

  public AVFSInputStream(InputStream in, String extendsData) {
    super(in);
    mExtendsData = extendsData;
  }

  public String getExtendsData() {
    return mExtendsData;
  }
}
