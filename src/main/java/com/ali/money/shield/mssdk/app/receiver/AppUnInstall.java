/*
 * Reports an uninstalled app to the cloud and removes its row from the local app table. onReceive
 * starts a new thread and takes the package name after the colon in the intent's data string. It
 * passes that name to postUninstallAppData, which finds the stored record for the package and
 * copies its version, name, install and uninstall times, signature and file hash into an upload
 * parameter. The row is deleted only if the upload returns true.
 */
package com.ali.money.shield.mssdk.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ali.money.shield.mssdk.app.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.app.db.AppVirusDBHelper;
import com.ali.money.shield.mssdk.app.util.traffic.TrafficStatsUtil;
import com.ali.money.shield.mssdk.util.CommonUtil;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.ali.money.shield.mssdk.util.network.NetWorkManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wlc.service.app.bean.ScanConstants.ScanItemType;
import com.alibaba.wlc.service.kgb.bean.AppParameter;

import java.util.ArrayList;
import java.util.List;

public class AppUnInstall extends BroadcastReceiver {
	private IAppChangeReceiverCallback mCheckResultCallback;

	public AppUnInstall() {
	}

	/**
	 * Rows are matched case-insensitively. If the table is empty or no row matches, pkgName in the
	 * parameter stays null. Any exception is logged and swallowed.
	 */
	private void postUninstallAppData(final Context context,
			String pkgName) {
		try {
			long uninstallTimeStamp = System.currentTimeMillis();
			AppParameter uninstallParam = new AppParameter();
			List<AppVirusScanInfo> infolist = AppVirusDBHelper.getInstance(
                    context).getAllInstalledApps();
			LogUtil.info("MS-SDK", "before app remove,table size:"
					+ infolist.size());
			if (null != infolist && !infolist.isEmpty()) {

				for (int i = 0; i < infolist.size(); i++) {
					if (infolist.get(i).pkgName
							.equalsIgnoreCase(pkgName)) {
						uninstallParam.version = infolist.get(i).verName;
						uninstallParam.appName = infolist.get(i).appName;
						uninstallParam.installTime = CommonUtil.getDateStr(infolist
								.get(i).latestUpdateTime);
						// 文件的签名
						uninstallParam.certMd5 = infolist.get(i).sigMD5String;
						uninstallParam.appName = infolist.get(i).appName;
						uninstallParam.uninstallTime =CommonUtil.getDateStr(uninstallTimeStamp);
						uninstallParam.pkgName = pkgName;
						uninstallParam.size = infolist.get(i).fileSize;
						uninstallParam.data = infolist.get(i).fileMD5String;
						uninstallParam.type = ScanItemType.APK_HASH_MD5;

						// Traffic stats are optional. If the lookup throws or returns null, the
						// upload still goes ahead, just without extraData.
						JSONObject trafficObject = null;
						try {
							trafficObject = TrafficStatsUtil.getAppTrafficStats(
                                    context, infolist.get(i).uid);
							if (null != trafficObject) {
								trafficObject.put(
										"firstInstallTime",
										CommonUtil.getDateStr(infolist.get(i).firstInstallTime));
								uninstallParam.extraData = trafficObject.toString();
							}
						} catch (Exception e) {
							LogUtil.error("MS-SDK", e.getMessage());
						}

						// Only the first matching row is used.
						break;
					}
				}
				List<AppVirusScanInfo> uninstallList = new ArrayList<AppVirusScanInfo>();
				AppVirusScanInfo uninstallApp = new AppVirusScanInfo();
				uninstallApp.pkgName = pkgName;
				uninstallList.add(uninstallApp);

				// The null check short-circuits, so no request is sent and nothing is deleted
				// unless a matching row filled in pkgName.
				boolean isOk = null != uninstallParam.pkgName && NetWorkManager.getCloudRequestSender(context).postUninstallAppData(
						uninstallParam);
				if (isOk) {
					AppVirusDBHelper.getInstance(context).deleteByPkgName(uninstallList);
					LogUtil.debug(
							"MS-SDK",
							"after app remove,table size:"
									+ AppVirusDBHelper.getInstance(context)
									.getAllInstalledApps().size());
				}
			}
		} catch (Exception e) {
			LogUtil.error("MS-SDK", e.getLocalizedMessage());
		}
	}

	@Override
	public void onReceive(final Context context, final Intent it) {
		LogUtil.info("MS-SDK", "appuninstall---->");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String pkgName = it.getDataString();
				LogUtil.debug("MS-SDK", pkgName + " removed");
				// For example, "package:com.example.app" splits into two parts and parts[1] is the
				// name. Data without a colon is ignored.
				final String parts[] = pkgName.split(":");
				if (parts != null && parts.length > 1) {
					postUninstallAppData(context, parts[1]);
				}
			}
		}).start();
	}
}
