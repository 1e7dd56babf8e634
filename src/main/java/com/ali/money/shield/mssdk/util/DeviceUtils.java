/*
 * Reads device identifiers and Wi-Fi details through Android system services and caches the app's
 * version name. The IMEI and Wi-Fi getters return null instead of throwing when the service is
 * missing, the value is absent or a call fails.
 */
package com.ali.money.shield.mssdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * device
 *
 */
public class DeviceUtils {
	/**
	 * Cache for getVersionName; a null or empty value makes the next call look it up again.
	 */
	private static String versinoName;

	/**
	 * 获取IMEI
	 * @param context
	 * @return null when exception
	 */
	public static String getImei(Context context) {
		try {
			TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tel != null) {
				String imei = tel.getDeviceId();
				// An empty device id is turned into null, so callers check only for null.
				if (imei == null || imei.length() == 0) {
					return null;
				}
				return imei;
			} else {
				return null;
			}
		} catch (Exception e) {

		    LogUtil.error(Constants.TAG, "getImei : " + e.getMessage());
			return null;
		}
	}

	public static String getVersionName(Context context) {
		// If the lookup fails, the cache stays null and the failure is printed, not logged through
		// LogUtil.
		if (TextUtils.isEmpty(versinoName)) {
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				versinoName = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return versinoName;
	}

	/**
	 * 获取wifi地址
	 * @param context
	 * @return null when exception
	 */
	public static String getWifiBSSID(Context context){
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wm != null) {
				WifiInfo wifiInfo = wm.getConnectionInfo();
				if (wifiInfo != null) {
					return wifiInfo.getBSSID();
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {

		    LogUtil.error(Constants.TAG, "getWifiBSSID : " + e.getMessage());
			return null;
		}
	}
	
	/**
	 * 获取wifi SSID
	 * @param context
	 * @return null when exception
	 */
	public static String getWifiSSID(Context context){
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wm != null) {
				WifiInfo wifiInfo = wm.getConnectionInfo();
				if (wifiInfo != null) {
					// Unlike getWifiBSSID, a failure here is swallowed without any log.
					return wifiInfo.getSSID();
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}
}
