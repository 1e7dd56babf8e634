/*
 * Sets up the app module. It registers receivers for package-added and package-removed broadcasts
 * and can publish a JS bridge API that runs a synchronous device risk check. The receivers are
 * kept in static fields, so repeated initAppModule calls register each one at most once. The JS
 * API, by contrast, is added again on every call with enableJsApi true. The install receiver gets
 * whatever sAppInstallCallback holds at the moment it is registered.
 */
package com.ali.money.shield.mssdk.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ali.money.shield.mssdk.app.api.AppCheckManager;
import com.ali.money.shield.mssdk.app.api.AppCheckResult;
import com.ali.money.shield.mssdk.app.impl.AppCheckImpl;
import com.ali.money.shield.mssdk.app.receiver.AppInstall;
import com.ali.money.shield.mssdk.app.receiver.AppUnInstall;
import com.ali.money.shield.mssdk.app.receiver.IAppChangeReceiverCallback;
import com.ali.money.shield.mssdk.jsbridge.JsApiItem;
import com.ali.money.shield.mssdk.jsbridge.SecurityManagerJsBridge;
import com.ali.money.shield.mssdk.util.LogUtil;

import org.json.JSONObject;

public class AppInitHelper {

	private static AppInstall sAppInstallBR = null;
	private static AppUnInstall sAppUnInstallBR = null;
	private static IAppChangeReceiverCallback sAppInstallCallback = null;

	/**
	 * Discards the result returned by checkDeviceRiskImpl.
	 */
	public static void CheckDeviceRisk(Context context, long timeoutMillis) {
		AppCheckImpl.getInstance(context).checkDeviceRiskImpl(context, timeoutMillis);
	}
	
	public static final String CHECK_DEVICE_RISK_SYNC = "checkDeviceRiskSync";
	
	/**
	 * Registers the bridge entry under CHECK_DEVICE_RISK_SYNC. Its process method reads the
	 * timeout from the JSON parameters and calls AppCheckManager with the context captured here.
	 */
	public static void addAppJsApi(final Context context) {
		SecurityManagerJsBridge.addJsApi(new JsApiItem() {

			@Override
			public String getApiName() {
				return CHECK_DEVICE_RISK_SYNC;
			}

			@Override
			public String getClassName() {
				return "com.ali.money.shield.mssdk.app.api.AppCheckManager";
			}

			@Override
			public String getMethodName() {
				return "checkDeviceRiskSync";
			}

			@Override
			public String process(String params) {
				String retJson = "{}";
				LogUtil.info("MS-SDK", "params = " + params);
				try {
					JSONObject json = new JSONObject(params);
					long timeoutMillis = json.getLong("timeout");
					AppCheckResult result  = AppCheckManager.getInstance(context).checkDeviceRiskSync(timeoutMillis);
					retJson = result.detail;
				} catch (Exception e) {
					LogUtil.error("MS-SDK", "js call checkDeviceRisk error : " + e.getMessage());
				}
				return retJson;
			}
			
		});
	}
	
	public static void initAppModule(Context context, boolean enableInstall, boolean enableUninstall, boolean enableJsApi) {
		if (enableInstall && sAppInstallBR == null)
			sAppInstallBR = registerAppInstallReceiver(context);
		
		if (enableUninstall && sAppUnInstallBR == null)
			sAppUnInstallBR = registerAppUnInstallReceiver(context);
		
		if (enableJsApi) 
			addAppJsApi(context);
	}

	private static AppInstall registerAppInstallReceiver(Context context) {
		AppInstall r = null;
		try {
			r = new AppInstall();
			if (sAppInstallCallback != null)
			    r.registerResultCallback(sAppInstallCallback);
			IntentFilter appAddFilter = new IntentFilter();
			// Package broadcasts carry a "package:" data URI, so the filter must declare the
			// package scheme or these intents will not match.
			appAddFilter.addCategory(Intent.CATEGORY_DEFAULT);
			appAddFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			appAddFilter.addDataScheme("package");
			context.registerReceiver(r, appAddFilter);
		} catch (Exception e) {
			LogUtil.info("MS-SDK", "register failed : " + e.getMessage());
		}
		return r;
	}

	private static AppUnInstall registerAppUnInstallReceiver(Context context) {
		AppUnInstall r = new AppUnInstall();
		try {
			IntentFilter appRemoveFilter = new IntentFilter();
			appRemoveFilter.addCategory(Intent.CATEGORY_DEFAULT);
			appRemoveFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			appRemoveFilter.addDataScheme("package");
			context.registerReceiver(r, appRemoveFilter);
		} catch (Exception e) {
			LogUtil.info("MS-SDK", "register failed : " + e.getMessage());
		}
		return r;
	}
}
