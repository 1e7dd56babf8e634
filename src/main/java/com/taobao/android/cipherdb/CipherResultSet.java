/*
 * Acts as a cursor over a compiled statement handle produced by CipherDB.execQuery. next advances
 * the statement to the next row, and the getters read the current row's columns by index or by
 * name through static bridge calls. Any Error from the bridge zeroes statementHandle and the
 * getter returns its default (0, 0.0, null, or -1 for type, index and count), so reads after a
 * library failure give defaults instead of throwing. close releases the native statement and
 * always leaves the handle at zero.
 */
package com.taobao.android.cipherdb;

public class CipherResultSet {
	public static final int TYPE_INTEGER = 1;
	public static final int TYPE_FLOAT = 2;
	public static final int TYPE_TEXT = 3;
	public static final int TYPE_BLOB = 4;
	public static final int TYPE_NULL = 5;

	long statementHandle = 0L;
	/**
	 * Package-private, starts as false, and is passed to every bridge call made by this class.
	 */
	boolean threadSafe = false;

	public CipherResultSet(long iStatementHandle) {
		statementHandle = iStatementHandle;
	}

	/**
	 * Only replaces the stored handle; the previous statement is not closed here.
	 */
	public void setStatementHandle(long statementHandle) {
		this.statementHandle = statementHandle;
	}

	public long getStatementHandle() {
		return statementHandle;
	}

	/**
	 * Zeroes the handle after either outcome, so a second close passes 0 to the bridge. It returns
	 * the bridge's result, or 0 when an Error occurs.
	 */
	public int close() {
		int iRet = 0;
		try {
			iRet = CipherDBBridge.closeStatement(statementHandle,
					threadSafe);
		} catch (Error e) {
			/**
			 * so load error
			 */
			statementHandle = 0;
		}
		statementHandle = 0;
		return iRet;
	}

	/**
	 * Returns false both when no row remains and after an Error. A CipherDBException, unlike in
	 * the getters, is rethrown wrapped in an unchecked RuntimeException.
	 */
	public boolean next() {
		boolean bRet = false;
		try {
			bRet = CipherDBBridge.execStepStatement(statementHandle,
					threadSafe);
		} catch (CipherDBException e) {
			throw new RuntimeException(e);
		} catch (Error e) {
			// so load error
			statementHandle = 0;
		}
		return bRet;
	}

	/**
	 * A result of 0 can be a stored zero or a failed call; getType, which returns -1 on failure,
	 * can tell them apart.
	 */
	public int getInt(int index) {
		int iRet = 0;
		try {
			iRet = CipherDBBridge.getColumnInt(statementHandle,
					threadSafe, index);
		} catch (Error e) {
			/**
			 * so load error
			 */
			statementHandle = 0;
		}
		return iRet;
	}

	/**
	 * The by-name overloads follow the same pattern, with the column name resolved on the native
	 * side.
	 */
	public int getInt(String columnName) {
		int iRet = 0;
		try {
			iRet = CipherDBBridge.getColumnInt(statementHandle,
					threadSafe, columnName);
		} catch (Error e) {
			// so load error
			statementHandle = 0;
		}
		return iRet;
	}

	public long getLong(int index) {
		long lRet = 0;
		try {
			lRet = CipherDBBridge.getColumnLong(statementHandle,
					threadSafe, index);
		} catch (Error e) {
			// so load error
			statementHandle = 0;
		}
		return lRet;
	}

	public long getLong(String columnName) {
		long lRet = 0;
		try {
			lRet = CipherDBBridge.getColumnLong(statementHandle,
					threadSafe, columnName);
		} catch (Error e) {
			// so load error
			statementHandle = 0;
		}
		return lRet;
	}

	public double getDouble(int index) {
		double dRet = 0.0;
		try {
			dRet = CipherDBBridge.getColumnDouble(statementHandle,
					threadSafe, index);
		} catch (Error e) {
			// so load error
			statementHandle = 0;
		}
		return dRet;
	}

	public double getDouble(String columnName) {
		double dRet = 0.0;
		try {
			dRet = CipherDBBridge.getColumnDouble(statementHandle,
					threadSafe, columnName);
		} catch (Error e) {
			// so load error
			statementHandle = 0;
		}
		return dRet;
	}

	/**
	 * null is both the default on failure and a possible column value.
	 */
	public String getString(int index) {
		String strRet = null;
		try {
			strRet = CipherDBBridge.getColumnString(statementHandle,
					threadSafe, index);
		} catch (Error e) {
			// so load error
			statementHandle = 0;
		}
		return strRet;
	}

	public String getString(String columnName) {
		String strRet = null;
		try {
			strRet = CipherDBBridge.getColumnString(statementHandle,
					threadSafe, columnName);
		} catch (Error e) {
			// so load error
			statementHandle = 0;
		}
		return strRet;
	}

	public byte[] getBytes(int index) {
		byte[] byteBlob = null;
		try {
			byteBlob = CipherDBBridge.getColumnBytes(statementHandle,
					threadSafe, index);
		} catch (Error e) {
			// so load error
			statementHandle = 0;
		}
		return byteBlob;
	}

	public byte[] getBytes(String columnName) {
		byte[] byteBlob = null;
		try {
			byteBlob = CipherDBBridge.getColumnBytes(statementHandle,
					threadSafe, columnName);
		} catch (Error e) {
			// so load error
			statementHandle = 0;
		}
		return byteBlob;
	}

	/**
	 * Returns -1 on an Error, which is outside the 1 to 5 range of the TYPE constants.
	 */
	public int getType(int index) {
		int iType = -1;
		try {
			iType = CipherDBBridge.getColumnType(statementHandle,
					threadSafe, index);
		} catch (Error e) {
			// so load error
			statementHandle = 0;
		}
		return iType;
	}

	public int getType(String columnName) {
		int iType = -1;
		try {
			iType = CipherDBBridge.getColumnType(statementHandle,
					threadSafe, columnName);
		} catch (Error e) {
			// so load error
			statementHandle = 0;
		}
		return iType;
	}

	/**
	 * Returns -1 when the bridge call throws an Error.
	 */
	public int getColumnIndex(String columnName) {
		int index = -1;
		try {
			index = CipherDBBridge.getColumnIndex(statementHandle,
					threadSafe, columnName);
		} catch (Error e) {
			// so load error
			statementHandle = 0;
		}
		return index;
	}

	public String getColumnName(int index) {
		String columnName = null;
		try {
			columnName = CipherDBBridge.getColumnName(statementHandle,
					threadSafe, index);
		} catch (Error e) {
			// so load error
			statementHandle = 0;
		}
		return columnName;
	}

	/**
	 * Returns -1 on an Error, so a count of 0 can only come from the bridge.
	 */
	public int getColumnCount() {
		int count = -1;
		try {
			count = CipherDBBridge.getColumnCount(statementHandle,
					threadSafe);
		} catch (Error e) {
			// so load error
			statementHandle = 0;
		}
		return count;
	}
}
