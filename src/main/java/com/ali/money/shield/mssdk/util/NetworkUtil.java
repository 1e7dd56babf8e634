/*
 * Reads the carrier name, connection type and connectivity state from Android system services;
 * each method stands alone, and getCarrier and getNetworkType turn any failure into a fixed
 * fallback value instead of throwing.
 */
package com.ali.money.shield.mssdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class  NetworkUtil {
	/**
	 * Returns null rather than an empty string when the operator name is empty, missing, or its
	 * lookup fails.
	 */
	public static String getCarrier(Context ctx) {
		try {
			TelephonyManager tel = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tel != null) {
				String carrier = tel.getNetworkOperatorName();
				if ((carrier != null) && (carrier.length() != 0)) {
					return carrier;
				}
			}
		} catch (Exception e) {
			LogUtil.error("MS-SDK", "getCarrier : " + e.getMessage());
		}
		return null;
	}

	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info == null) {
				return "unknown";
			}
			// Only Wi-Fi is tested by type; every other active network falls through to the mobile
			// subtype mapping below.
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE: // 2G:EDGE
			case TelephonyManager.NETWORK_TYPE_CDMA: // 电信的2g
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return "2g";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4g";
			case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
			case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信的3g
			case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信的3g
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				
				return "3g";
			}
			// Subtypes not listed above return the platform's own subtype name rather than a
			// generation label.
			return info.getSubtypeName();
		} catch (Throwable t) {
			LogUtil.error("NetworkUtil", "getNetworkType error.");
		}

		return "unknown";
	}
	
    public static boolean isNetWorkConnect(Context ctx) {
        ConnectivityManager connectivity = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
        	return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Needs an active network that reports both isConnected() and the CONNECTED state; no
        // active network gives false.
        return (info != null) && (info.isConnected()) && (info.getState() == NetworkInfo.State.CONNECTED);
    }
}
