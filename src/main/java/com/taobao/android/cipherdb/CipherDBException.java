package com.taobao.android.cipherdb;

/**
 * A failure inside the database layer, with its error code. Unchecked, as CipherDB and
 * CipherResultSet catch it around calls that declare nothing.
 */
public class CipherDBException extends RuntimeException {
    private final int errorCode;

    public CipherDBException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
