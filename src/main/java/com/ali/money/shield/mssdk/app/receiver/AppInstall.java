/*
 * Runs a device risk check whenever a package-added broadcast arrives and passes any non-null
 * result to the registered callback. With no callback, the check still runs but its result is
 * dropped.
 */
package com.ali.money.shield.mssdk.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ali.money.shield.mssdk.app.api.AppCheckResult;
import com.ali.money.shield.mssdk.app.impl.AppCheckImpl;
import com.ali.money.shield.mssdk.util.LogUtil;

public class AppInstall extends BroadcastReceiver {

	private IAppChangeReceiverCallback mCheckResultCallback;

	public AppInstall() {

	}

	@Override
	public void onReceive(final Context context, final Intent it) {
		LogUtil.info("MS-SDK", "appinstall--->");

		// The check may wait up to 5000 ms, so it runs on a new thread instead of the main thread
		// that calls onReceive.
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppCheckResult result = AppCheckImpl.getInstance(context)
						.checkDeviceRiskImpl(context, 5000L);
				if (mCheckResultCallback != null && result != null) {
					mCheckResultCallback.onAppInstallCheckResult(result);
				}
			}
		}).start();
	}

	public void registerResultCallback(IAppChangeReceiverCallback callback) {
		mCheckResultCallback = callback;
	}
}
