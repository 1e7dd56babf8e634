package com.taobao.android.sso.internal;

import android.util.SparseArray;

/**
 * What PidGetterService knows of one calling process: its pid and uid, and each token it
 * reported with the time (ms) after which the report no longer counts.
 */
public class TokenInfo {
    public int mPid;
    public int mUid;
    public SparseArray<Long> mTokens = new SparseArray<Long>();
}
