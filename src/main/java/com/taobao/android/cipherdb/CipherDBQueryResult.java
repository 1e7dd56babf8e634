package com.taobao.android.cipherdb;

/** The outcome of a query: its error, or null and the rows to step through. */
public class CipherDBQueryResult {
    public final CipherDBError error;
    public final CipherResultSet resultSet;

    public CipherDBQueryResult(CipherDBError error, CipherResultSet resultSet) {
        this.error = error;
        this.resultSet = resultSet;
    }
}
