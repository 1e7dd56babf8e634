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

	private void postUninstallAppData(final Context context,
			String mCurrentPkgName) {
		try {
			long uninstallTimeStamp = System.currentTimeMillis();
			AppParameter uninstallParam = new AppParameter();
			List<AppVirusScanInfo> infolist = AppVirusDBHelper.getInstance(
                    context).getAllInstalledApps();
			LogUtil.info("MS-SDK", "before app remove,table size:"
					+ infolist.size());
			if (null != infolist && !infolist.isEmpty()) {

				for (int i1 = 0; i1 < infolist.size(); i1++) {
					if (infolist.get(i1).pkgName
							.equalsIgnoreCase(mCurrentPkgName)) {
						uninstallParam.version = infolist.get(i1).verName;
						uninstallParam.appName = infolist.get(i1).appName;
						uninstallParam.installTime = CommonUtil.getDateStr(infolist
								.get(i1).latestUpdateTime);
						// 文件的签名
						uninstallParam.certMd5 = infolist.get(i1).sigMD5String;
						uninstallParam.appName = infolist.get(i1).appName;
						uninstallParam.uninstallTime =CommonUtil.getDateStr(uninstallTimeStamp);
						uninstallParam.pkgName = mCurrentPkgName;
						uninstallParam.size = infolist.get(i1).fileSize;
						uninstallParam.data = infolist.get(i1).fileMD5String;
						uninstallParam.type = ScanItemType.APK_HASH_MD5;

						JSONObject trafficObject = null;
						try {
							trafficObject = TrafficStatsUtil.getAppTrafficStats(
                                    context, infolist.get(i1).uid);
							if (null != trafficObject) {
								trafficObject.put(
										"firstInstallTime",
										CommonUtil.getDateStr(infolist.get(i1).firstInstallTime));
								uninstallParam.extraData = trafficObject.toString();
							}
						} catch (Exception e) {
							LogUtil.error("MS-SDK", e.getMessage());
						}

						break;
					}
				}
				List<AppVirusScanInfo> uninstallList = new ArrayList<AppVirusScanInfo>();
				AppVirusScanInfo uninstallApp = new AppVirusScanInfo();
				uninstallApp.pkgName = mCurrentPkgName;
				uninstallList.add(uninstallApp);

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
				final String str[] = pkgName.split(":");
				if (str != null && str.length > 1) {
					postUninstallAppData(context, str[1]);
				}
			}
		}).start();
	}
}
