package com.taobao.android.cipherdb;

/** The error a CipherDB call returns: its code and message. */
public class CipherDBError {
    public final int errorCode;
    public final String errorMsg;

    public CipherDBError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
