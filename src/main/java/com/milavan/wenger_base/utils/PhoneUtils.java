/*
 * Static phone helpers: an 11-digit check for numbers starting with 1, masking of the middle four
 * digits, and reading the SIM serial through TelephonyManager.
 */
package com.milavan.wenger_base.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneUtils {
	public static boolean isMobile(String num) {
		if (TextUtils.isEmpty(num))
			return false;
		String reg = "^1[0-9]{10}";
		return num.matches(reg);
	}

	public static String densenseMobileNo(String num){
		if (TextUtils.isEmpty(num))
			return "";
		// Masks every 3+4+4 digit run, so "12345678901" becomes "123****8901".
		return num.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
	}

	public static String getIccid(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimSerialNumber();
	}
}
