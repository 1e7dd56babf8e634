package com.taobao.android.cipherdb;

/** The outcome of an update: its error, or null when it succeeded. */
public class CipherDBUpdateResult {
    public final CipherDBError error;

    public CipherDBUpdateResult(CipherDBError error) {
        this.error = error;
    }
}
