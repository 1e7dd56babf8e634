package com.taobao.android.cipherdb;

/**
 * Called from CipherDB.open when the file's version differs from the one asked for (0 for a new
 * file); the database is open, so the callback can run its updates on db.
 */
public interface ICipherDBUpgradeCallback {
    void onUpgrade(CipherDB db, int oldVersion, int newVersion);
}
