/*
 * Adapts a ParcelableInputStream to java.io.InputStream, turning each RemoteException into an
 * IOException that keeps it as cause.
 */
package com.taobao.phenix.impl;

import android.os.RemoteException;

import anetwork.channel.aidl.ParcelableInputStream;

import java.io.IOException;
import java.io.InputStream;

public class ResponseInputStream extends InputStream{
	ParcelableInputStream mParcelableInputStream ;
	public ResponseInputStream(ParcelableInputStream mParcelableInputStream){
		this.mParcelableInputStream = mParcelableInputStream ;
	}
	@Override
	public int read() throws IOException {
		try {
			return mParcelableInputStream.readByte();
		} catch (RemoteException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
	@Override
	public int read(byte[] buffer) throws IOException {
		try {
			return mParcelableInputStream.read(buffer);
		} catch (RemoteException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
	
	@Override
	public void close() throws IOException {
		try {
			mParcelableInputStream.close();
		} catch (RemoteException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
