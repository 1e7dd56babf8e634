/*
 * Holds one shared DataKeeper backed by the wenger_storage_file store; init creates it on the
 * first call only, and getDataKeeper returns null until init has run.
 */
package com.milavan.wenger_base.utils;

import android.content.Context;

import com.litesuits.common.data.DataKeeper;

public class StorageUtil {

	private static final String FILE_NAME = "wenger_storage_file";

	private static final StorageUtil ourInstance = new StorageUtil();

	public static StorageUtil getInstance() {
		return ourInstance;
	}

	private DataKeeper mDataKeeper = null;

	private StorageUtil() {
	}

	public void init(Context context) {
		if(mDataKeeper == null) {
			mDataKeeper = new DataKeeper(context, FILE_NAME);
		}
	}

	public DataKeeper getDataKeeper(){
		return mDataKeeper;
	}
}
