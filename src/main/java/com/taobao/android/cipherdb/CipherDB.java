/*
 * Wraps a native encrypted database behind Java calls. The constructor prepares the parent
 * directory and creates a bridge; open then obtains a native handle and opens the file with the
 * stored key and version, and later calls pass that handle to the bridge. nativeCipherDBInstance
 * is the shared state: zero means not open, and every catch of an Error from the bridge resets it
 * to zero, so later calls report an error code instead of reaching native code. Updates and
 * queries compile the SQL into a statement handle and bind parameters by position; updates then
 * execute and close it, while queries hand it to a CipherResultSet, which the caller must close.
 */
package com.taobao.android.cipherdb;

import java.io.File;

public class CipherDB {
	private static String DEFAULT_CIPHERDB_DIR_NAME = "CipherDB";
	/**
	 * Native database handle, written by open and close and zeroed after any bridge Error; the
	 * transaction, exec and query methods check it against zero before doing any work.
	 */
	protected long nativeCipherDBInstance = 0L;
	/**
	 * Passed to every bridge call, including openDB, so changing it after open changes only the
	 * flag sent to later calls.
	 */
	protected boolean threadSafe = true;
	protected String dbPath = null;
	protected int version = -1;
	protected String key = null;
	protected CipherDBBridge cipherDBBridge = null;

	/**
	 * Creates the parent directory of dbPath before anything is opened. For example,
	 * "/data/x/app.db" gives '/' at index 7 and creates "/data/x". A path with no slash, or with
	 * its only slash at index 0, skips this step. A null dbPath throws at lastIndexOf.
	 */
	public CipherDB(String dbPath, int dbVersion) {
		this.dbPath = dbPath;
		int index = this.dbPath.lastIndexOf('/');
		if (index > 0) {
			String sDirPath = this.dbPath.substring(0, index);
			File file = new File(sDirPath);
			if (!file.exists())
				file.mkdirs();
		}
		version = dbVersion;
		cipherDBBridge = new CipherDBBridge(this);
	}

	/**
	 * The key is only stored here; it reaches native code when open passes it to openDB.
	 */
	public CipherDB(String dbPath, int dbVersion, String key) {
		this(dbPath, dbVersion);
		this.key = key;
	}

	public boolean isThreadSafe() {
		return threadSafe;
	}

	public void setThreadSafe(boolean threadSafe) {
		this.threadSafe = threadSafe;
	}

	/**
	 * Returns null on success and an error object otherwise. The callback is stored before any
	 * native call, so it is kept even when opening fails.
	 */
	public CipherDBError open(int flags, ICipherDBUpgradeCallback callback) {
		mICipherDBUpgradeCallback = callback;
		try {
			nativeCipherDBInstance = cipherDBBridge.getDBHandleInstance();
			cipherDBBridge.openDB(nativeCipherDBInstance, threadSafe,
					dbPath, flags, key, version);
		} catch (CipherDBException e) {
			// Resetting the handle here makes the later methods treat the database as closed
			// rather than use a half-opened handle.
			nativeCipherDBInstance = 0L;
			return new CipherDBError(e.getErrorCode(),
					e.getMessage());
		} catch (Error error) {
			// so load error
			nativeCipherDBInstance = 0L;
			return new CipherDBError(-100, "Cipher db so load fail");
		}

		return null;
	}

	/**
	 * Returns null on success. A CipherDBException leaves the handle unchanged, while an Error
	 * zeroes it.
	 */
	public CipherDBError close() {
		CipherDBError err = null;
		try {
			cipherDBBridge.close(nativeCipherDBInstance);
			nativeCipherDBInstance = 0L;
		} catch (CipherDBException e) {
			return new CipherDBError(e.getErrorCode(),
					e.getMessage());
		} catch (Error error) {
			// so load error
			nativeCipherDBInstance = 0L;
			return new CipherDBError(-100, "Cipher db so load fail");
		}
		return err;
	}

	/**
	 * The transaction calls return -9 without touching native code when no handle is open;
	 * otherwise they return the bridge's result as is.
	 */
	public int beginTransaction() {
		int iRet = -9;
		if (0L != nativeCipherDBInstance)
			iRet = cipherDBBridge.beginTransaction(nativeCipherDBInstance,
					threadSafe);
		return iRet;
	}

	public int setTransactionSuccessful() {
		int iRet = -9;
		if (0L != nativeCipherDBInstance)
			iRet = cipherDBBridge.setTransactionSuccessful(
					nativeCipherDBInstance, threadSafe);
		return iRet;
	}

	public int endTransaction() {
		int iRet = -9;
		if (0L != nativeCipherDBInstance)
			iRet = cipherDBBridge.endTransaction(nativeCipherDBInstance,
					threadSafe);
		return iRet;
	}

	public int getChangeCount(boolean isClear) {
		int iRet = -9;
		if (0L != nativeCipherDBInstance)
			iRet = cipherDBBridge.getChangeCount(nativeCipherDBInstance,
					isClear, threadSafe);
		return iRet;
	}

	/**
	 * Does not check the database handle itself. It returns 0 when an Error occurs, and callers
	 * treat 0 as "no statement to close".
	 */
	public long getStatement(String sql) {
		long iStatementHandle = 0L;
		try {
			iStatementHandle = cipherDBBridge.createStatement(
					nativeCipherDBInstance, threadSafe, sql);
		} catch (Error e) {
			// so load error
			nativeCipherDBInstance = 0L;
		}

		return iStatementHandle;
	}

	public CipherDBUpdateResult execUpdate(String sql) {
		return execUpdate(sql, null);
	}

	/**
	 * Compile, bind, execute, close. Every path that obtains a nonzero statement handle closes it,
	 * whether binding fails or succeeds.
	 */
	public CipherDBUpdateResult execUpdate(String sql, Object[] paramValList) {
		CipherDBError sError = null;
		CipherDBUpdateResult sResult = null;
		if (0L == nativeCipherDBInstance) {
			sError = new CipherDBError(-9,
					"The db is closed, please open first");
			return new CipherDBUpdateResult(sError);
		}
		long iStatementHandle = getStatement(sql);
		sError = bindParam(iStatementHandle, paramValList);
		if (sError == null) {
			try {
				// The finally block below runs even on the early return in the CipherDBException
				// branch, so the statement is released in every outcome.
				cipherDBBridge.execStatement(iStatementHandle, threadSafe);
			} catch (CipherDBException e) {
				sError = new CipherDBError(e.getErrorCode(),
						e.getMessage());
				sResult = new CipherDBUpdateResult(sError);
				return sResult;
			} catch (Error e) {
				// so load error
				nativeCipherDBInstance = 0L;
				sError = new CipherDBError(-100, "Cipher db so load fail");
			} finally {
				if (0L != iStatementHandle)
					try {
						CipherDBBridge.closeStatement(iStatementHandle,
								threadSafe);
					} catch (Error e) {
						// so load error
						nativeCipherDBInstance = 0L;
					}
			}
		} else if (0L != iStatementHandle) {
			// Binding failed, but the compiled statement still has to be released.
			try {
				CipherDBBridge.closeStatement(iStatementHandle, threadSafe);
			} catch (Error e) {
				// so load error
				nativeCipherDBInstance = 0L;
			}
		}
		sResult = new CipherDBUpdateResult(sError);
		return sResult;
	}

	/**
	 * Sends the whole SQL text to the bridge with no statement handle and no parameters, so
	 * nothing needs closing afterwards.
	 */
	public CipherDBUpdateResult execBatchUpdate(String sql) {
		CipherDBError sError = null;
		CipherDBUpdateResult sResult = null;
		if (0L == nativeCipherDBInstance) {
			sError = new CipherDBError(-9,
					"The db is closed, please open first");
			return new CipherDBUpdateResult(sError);
		}
		try {
			cipherDBBridge.execBatchUpdate(nativeCipherDBInstance, sql,
					threadSafe);
		} catch (CipherDBException e) {
			sError = new CipherDBError(e.getErrorCode(), e.getMessage());
			sResult = new CipherDBUpdateResult(sError);
			return sResult;
		} catch (Error error) {
			// so load error
			nativeCipherDBInstance = 0L;
			sError = new CipherDBError(-100, "Cipher db so load fail");
		}
		sResult = new CipherDBUpdateResult(sError);
		return sResult;
	}

	/**
	 * Checks the argument count before binding. For example, SQL with two placeholders gives
	 * iTotal 2: a null list is rejected with -2, while a two-element list binds positions 1 and 2,
	 * which are 1-based. A null list with zero placeholders passes and binds nothing.
	 */
	private CipherDBError bindParam(long statementHandle,
			Object[] paramValList) {
		CipherDBError sError = null;
		int iTotal = 0;
		try {
			iTotal = cipherDBBridge.getParamCount(statementHandle, threadSafe);
		} catch (Error e) {
			// so load error
			nativeCipherDBInstance = 0L;
			return new CipherDBError(-100, "Cipher db so load fail");
		}
		boolean bFlag = (null == paramValList && 0 == iTotal)
				|| (null != paramValList && paramValList.length == iTotal);
		if (!bFlag)
			sError = new CipherDBError(-2, "Input argument error");
		else if (paramValList != null) {
			int index = -1;
			try {
				for (int i = 0; i < paramValList.length; i++) {
					// byte[] is bound as a blob, Float and Double as double, Long as long,
					// Integer, Short and Byte as int, String as text, and a null element as SQL
					// NULL.
					if (paramValList[i] instanceof byte[]) {
						byte[] blob = (byte[]) paramValList[i];
						cipherDBBridge.bind(statementHandle, threadSafe,
								(i + 1), blob);
					} else if (paramValList[i] instanceof Float
							|| paramValList[i] instanceof Double) {
						cipherDBBridge.bind(statementHandle, threadSafe,
								(i + 1),
								((Number) paramValList[i]).doubleValue());
					} else if (paramValList[i] instanceof Long) {
						cipherDBBridge.bind(statementHandle, threadSafe,
								(i + 1),
								((Long) paramValList[i]).longValue());
					} else if (paramValList[i] instanceof Integer
							|| paramValList[i] instanceof Short
							|| paramValList[i] instanceof Byte) {
						cipherDBBridge.bind(statementHandle, threadSafe,
								(i + 1),
								((Number) paramValList[i]).intValue());
					} else if (paramValList[i] instanceof String) {
						cipherDBBridge.bind(statementHandle, threadSafe,
								(i + 1), (String) paramValList[i]);
					} else if (paramValList[i] == null) {
						cipherDBBridge.bind(statementHandle, threadSafe,
								(i + 1));
					} else {
						// Any other type, such as Boolean, stops the loop. Parameters bound before
						// it stay bound, and the caller closes the statement.
						index = i;
						break;
					}
				}
			} catch (CipherDBException e) {
				sError = new CipherDBError(e.getErrorCode(),
						e.getMessage());
			} catch (Error e) {
				// so load error
				nativeCipherDBInstance = 0L;
				sError = new CipherDBError(-100, "Cipher db so load fail");
			}
			// Set only by the unsupported-type branch, so this reports -2 for that case.
			if (index >= 0)
				sError = new CipherDBError(-2, "Input argument error");
		}
		return sError;
	}

	public CipherDBQueryResult execQuery(String sql) {
		return execQuery(sql, null);
	}

	/**
	 * Unlike execUpdate, a closed database is reported here as -3 with "Handle is NULL".
	 */
	public CipherDBQueryResult execQuery(String sql, Object[] paramValList) {
		CipherDBError sError = null;
		CipherResultSet sResultSet = null;
		CipherDBQueryResult sResult = null;
		if (0L == nativeCipherDBInstance) {
			sError = new CipherDBError(-3, "Handle is NULL");
			sResult = new CipherDBQueryResult(sError, null);
			return sResult;
		}
		long iStatementHandle = getStatement(sql);
		sError = bindParam(iStatementHandle, paramValList);
		if (sError != null) {
			if (0L != iStatementHandle) {
				try {
					CipherDBBridge.closeStatement(iStatementHandle, threadSafe);
				} catch (Error e) {
					// so load error
					nativeCipherDBInstance = 0L;
				}
			}
			sResult = new CipherDBQueryResult(sError, null);
			return sResult;
		}
		try {
			// Ownership of the statement handle passes to the result set; from here on, the caller
			// must close it.
			sResultSet = new CipherResultSet(iStatementHandle);
		} catch (CipherDBException e) {
			sError = new CipherDBError(e.getErrorCode(),
					e.getMessage());
			sResult = new CipherDBQueryResult(sError, null);
			return sResult;
		}
		sResult = new CipherDBQueryResult(null, sResultSet);
		return sResult;
	}

	/**
	 * Needs no open database, since the bridge call is static. It returns an empty string when an
	 * Error occurs, and that Error also zeroes the database handle.
	 */
	public String getErrorMsg(int code) {
		String strErrMsg = "";
		try {
			strErrMsg = CipherDBBridge.getErrorMsg(code);
		} catch (Error e) {
			nativeCipherDBInstance = 0L;
		}
		return strErrMsg;
	}

	public ICipherDBUpgradeCallback mICipherDBUpgradeCallback;
}
